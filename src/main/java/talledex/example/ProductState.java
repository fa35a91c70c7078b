/*
 * Product states with the fixed int codes that Product.state stores. getData maps a code back to
 * its constant.
 */
package talledex.example;

import talledex.system.enu.EnumInterface;

public enum ProductState implements EnumInterface {
    ACTIVE(1), RETIRED(2);

    private final int value;

    ProductState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public ProductState getData(int value) {
        for (ProductState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
