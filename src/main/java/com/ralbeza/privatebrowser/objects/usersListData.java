package com.ralbeza.privatebrowser.objects;

/**
 * Element type of DBHelper's login bookmark list, which nothing fills yet.
 */
public class usersListData {
}
