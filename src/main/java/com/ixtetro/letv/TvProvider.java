package com.ixtetro.letv;

/**
 * A set-top box provider (cable or IPTV operator) of a province.
 */
public class TvProvider {
    private final String name;

    public TvProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
