package com.letv.tracker.enums;

/**
 * Property keys the tracker reserves, under the "agnes_" prefix; a free-form property of the same
 * name gets the "ERR:" prefix.
 */
public enum Key {
    Class("agnes_class"), Content("agnes_content"), From("agnes_from"), Type("agnes_type");

    private final String keyId;

    Key(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyId() {
        return keyId;
    }

    public static boolean isExsited(String keyId) {
        for (Key key : values()) {
            if (key.keyId.equals(keyId)) {
                return true;
            }
        }
        return false;
    }
}
