/*
 * Base for list rows: each subclass fixes a view type number, and setValue keeps the prior value
 * reference alongside the current one.
 */
package com.melratec.game.main.page.main.adapter.bean;

import java.util.List;

/**
 * Adapter列表每个Item的基础类
 */

public abstract class AdapterItem {
    public Object current;
    public Object previous;
    public String tag;

    public Object getValue() { return current; }

    /**
     * 设置value
     * <p>
     * 同时记录上一次的值, 这里记录的只是引用
     */
    public final void setValue(Object value) {
        previous = current;
        current = value;
    }
    public abstract int getType();
    public final boolean isEmpty() {
        if (current == null) {
            return true;
        }

        // Only a List has its contents checked; any other non-null value counts as non-empty.
        if (current instanceof List) {
            List list = (List)getValue();
            return list.isEmpty();
        }
        return false;
    }
}
