/*
 * Saves a matched operator row through the shared DbManager's DbUtils, using a singleton made on
 * first call; a DbException is logged and reported as false instead of being thrown.
 */
package com.hzy.tvmao.model.database.dao;

import com.hzy.tvmao.model.database.DbManager;
import com.hzy.tvmao.model.database.entity.StbOperator;
import com.hzy.tvmao.utils.LogUtil;
import com.lidroid.xutils.exception.DbException;

/**
 * The operator a set-top box was matched with (table stb_operator).
 */
public class StbOperatorDao {

    private static StbOperatorDao instance;

    public static StbOperatorDao getInstance() {
        if (instance == null) {
            instance = new StbOperatorDao();
        }
        return instance;
    }

    /**
     * True only when the save completes; exceptions other than DbException are not caught here.
     */
    public boolean save(StbOperator operator) {
        try {
            DbManager.getInstance().getDbUtils().save(operator);
            return true;
        } catch (DbException e) {
            LogUtil.w("save " + operator, e);
            return false;
        }
    }
}
