/*
 * JPA entity for a product with a name, a price, a state stored as an int and a category. The
 * DisplayName fields become table columns, and DisplayEnum makes the table show and edit the state
 * through ProductState.
 */
package talledex.example;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotBlank;

import talledex.table.ant.DisplayEnum;
import talledex.table.ant.DisplayName;

@Entity
@NamedQuery(name = "Product.findAll", query = "SELECT p FROM Product p ORDER BY p.id")
public class Product {

    @Id
    @GeneratedValue
    @DisplayName(displayName = "id")
    private Long id;
    @NotBlank(message = "The name is required")
    @DisplayName(displayName = "Name")
    private String name;
    @DisplayName(displayName = "Price")
    private Double price;
    /**
     * State is kept as the enum's int value and starts as ACTIVE, that is 1. The table shows the
     * matching constant's name.
     */
    @DisplayEnum(enumClass = ProductState.class)
    @DisplayName(displayName = "State")
    private int state = ProductState.ACTIVE.getValue();
    /**
     * No DisplayName is present, so this field is not a column. The model fills it through
     * setParameterField on new rows.
     */
    @ManyToOne
    private Category category;

    public Product() {
    }

    public Product(String name, Double price, ProductState state, Category category) {
        this.name = name;
        this.price = price;
        // A null state throws a NullPointerException here.
        this.state = state.getValue();
        this.category = category;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public Category getCategory() {
        return category;
    }
}
