/*
 * JPA entity with a generated id, a name and a quantity. Its named queries use a positional
 * parameter (?1), a named scalar parameter, and a named list parameter bound into an IN clause.
 */
package com.norvotec.it.sample;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * An entity whose table exists only in the mtu4132 schema.
 */
@Entity
@NamedQueries({
    @NamedQuery(name = "Item.findByName", query = "select i from Item i where i.name = ?1"),
    @NamedQuery(name = "Item.withQuantityAtLeast", query = "select i from Item i where i.quantity >= :quantity"),
    @NamedQuery(name = "Item.namedInWithQuantityAtLeast",
            query = "select i from Item i where i.name in (:names) and i.quantity >= :quantity") })
public class Item {

    // With IDENTITY, the database assigns the id on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private int quantity;

    // No-argument constructor for JPA; tests use the two-argument one.
    protected Item() {
    }

    public Item(String name, int quantity) {
        this.name = name;
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }
}
