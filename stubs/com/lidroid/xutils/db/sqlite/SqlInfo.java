package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for xUtils 2's SqlInfo: a statement and its bind arguments. */
public class SqlInfo {

    private String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo() {
    }

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        addBindArgs(bindArgs);
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addBindArgs(Object... args) {
        if (args != null) {
            for (Object arg : args) {
                bindArgs.add(arg);
            }
        }
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    /** As xUtils 2 passes them to rawQuery: each argument as text (null stays null). */
    public String[] getBindArgsAsStrArray() {
        String[] strings = new String[bindArgs.size()];
        for (int i = 0; i < strings.length; i++) {
            Object arg = bindArgs.get(i);
            strings[i] = arg == null ? null : arg.toString();
        }
        return strings;
    }
}
