package com.ixtetro.letv;

/**
 * A brand of the chip's code library.
 */
public class Brand {
    private final int id;
    private final String brand;

    public Brand(int id, String brand) {
        this.id = id;
        this.brand = brand;
    }

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }
}
