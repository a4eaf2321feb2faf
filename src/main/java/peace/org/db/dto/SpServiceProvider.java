/*
 * Holds one service provider row with an id, a short type and a name, plus the SpServiceProvider
 * table and column names as constants. equals and hashCode cover all three fields and treat two
 * null strings as equal.
 */
package peace.org.db.dto;

import java.io.Serializable;

/**
 * SpServiceProvider - 服务提供商表
 */
public class SpServiceProvider implements Serializable,Cloneable {

    public static final String TABLENAME = "SpServiceProvider";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String NAME = "name";

    // Constructors

    /** default constructor */
    public SpServiceProvider() {
    }

    /** 服务提供商ID */
    protected String id;

    /** 类型 */
    protected short type;

    /** 名称 */
    protected String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SpServiceProvider that = (SpServiceProvider) o;

        // type is a short compared by value; when the types differ, the method returns before the
        // string fields are checked.
        if (type != that.type)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Example: id null, type 2 and name null give 0, then 31*0+2 = 2, then 31*2+0 = 62; the
        // short type widens to int in the sum.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
