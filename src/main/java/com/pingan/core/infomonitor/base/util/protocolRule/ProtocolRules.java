/*
 * Holds the rule table in memory as a map from a type name to its list of fields. Empty or null
 * type names are never stored, and a later addRule for the same type replaces the earlier list.
 */
package com.pingan.core.infomonitor.base.util.protocolRule;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功 能：协议规则表
 */

class ProtocolRules {
    private Map<String, List<String>> mRules = new HashMap<>();

    public void addRule(String type, List<String> rule) {
        if (TextUtils.isEmpty(type)) return;
        mRules.put(type, rule);
    }

    /**
     * Returns null for an empty type, an empty table, or a type with no entry.
     */
    public List<String> getRule(String type) {
        if (TextUtils.isEmpty(type)) return null;

        if (isEmpty()) return null;

        return mRules.get(type);
    }

    public boolean isEmpty() {
        return mRules.isEmpty();
    }

    public boolean isTypeValid(String type) {
        if (TextUtils.isEmpty(type)) return false;

        if (isEmpty()) return false;

        Set<String> ruleKeySet = mRules.keySet();
        return ruleKeySet.contains(type);
    }

    public void clearRules() {
        mRules.clear();
    }
}
