package talledex.system.enu;

/**
 * An enum whose constants are stored as int values.
 */
public interface EnumInterface {

    int getValue();

    /**
     * Gives the constant whose getValue() is value, or null when none has it.
     */
    Enum<?> getData(int value);
}
