package talledex.table.enu;

/**
 * State of a table row: NONE is stored and unchanged, NEW is to be created, UPDATE is stored and
 * edited, EMPTY is the blank row that becomes NEW once edited.
 */
public enum DataState {
    NONE, NEW, UPDATE, EMPTY
}
