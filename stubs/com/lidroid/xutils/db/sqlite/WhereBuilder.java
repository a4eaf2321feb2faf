package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition with its value. */
public class WhereBuilder {

    private final String where;
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder(String columnName, String op, Object value) {
        this.where = columnName + " " + op + " ?";
        args.add(value);
    }

    /**
     * One condition only, whereas xUtils 2 also chains and() and or().
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    @Override
    public String toString() {
        return where;
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
