package org.solrirel.searchprotocol.lib;

/**
 * Which of the search's data models the user's agreement covers, one flag each.
 */
public class SearchProtocolInfo {
    public boolean[] dataModelArray;
}
