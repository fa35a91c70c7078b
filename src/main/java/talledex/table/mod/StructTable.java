/*
 * One row of a DynamicTableModel. The entity reference is fixed, while the state and the filter
 * text change as the row is edited or filtered.
 */
package talledex.table.mod;

import talledex.table.enu.DataState;

/**
 * One row of a DynamicTableModel: the entity, its DataState and its filter string.
 */
public class StructTable {

    private final Object object;
    /**
     * Moves from EMPTY to NEW or from NONE to UPDATE when a cell is set, as the model tests show.
     */
    private DataState state;
    /**
     * Text shown in the filter column, for example the related category's name "Fruit".
     */
    private String idfiltro;

    public StructTable(Object object, DataState state, String idfiltro) {
        this.object = object;
        this.state = state;
        this.idfiltro = idfiltro;
    }

    public Object getObject() {
        return object;
    }

    public DataState getState() {
        return state;
    }

    public void setState(DataState state) {
        this.state = state;
    }

    public String getIdfiltro() {
        return idfiltro;
    }

    public void setIdfiltro(String idfiltro) {
        this.idfiltro = idfiltro;
    }
}
