/*
 * JPA entity for a product category, holding a generated key and a required name. The DisplayName
 * marks let the table model build columns from it, and the named query returns categories in id
 * order.
 */
package talledex.example;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotBlank;

import talledex.table.ant.DisplayName;

@Entity
@NamedQuery(name = "Category.findAll", query = "SELECT c FROM Category c ORDER BY c.id")
public class Category {

    @Id
    @GeneratedValue
    @DisplayName(displayName = "id")
    private Long id;
    /**
     * Blank or empty names fail bean validation with this message. The table model's validation
     * shows that message to the user.
     */
    @NotBlank(message = "The name is required")
    @DisplayName(displayName = "Name")
    private String name;

    public Category() {
    }

    public Category(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }
}
