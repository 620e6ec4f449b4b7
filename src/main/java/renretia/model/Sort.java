/*
 * A sort key of field name plus direction, with a compact text form in which parse reads a leading
 * minus as descending and a plus or no sign as ascending, and toString writes the sign back. The
 * field "*" marks the default sort. XML maps the direction through the nested adapter to "asc" or
 * "desc". Unknown JSON properties are absorbed by the any-setter, which discards them.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name="sort")
@XmlAccessorType(XmlAccessType.NONE)
public class Sort implements Serializable {

    public static final String DEFAULT_FIELD = "*";
    private String field;
    private Order order;


    /**
     * unmarshal turns only the exact string "desc" into DESCENDING; anything else, including
     * "DESC", becomes ASCENDING.
     */
    @XmlJavaTypeAdapter(Order.JaxbAdapter.class)
    public static enum Order {
        ASCENDING,
        DESCENDING;

        public static class JaxbAdapter extends XmlAdapter<String, Order> {
            @Override
            public Order unmarshal(String s) throws Exception {
                if (s.equals("desc")) {
                    return DESCENDING;
                } else {
                    return ASCENDING;
                }
            }

            @Override
            public String marshal(Order order) throws Exception {
                if (order == DESCENDING) {
                    return "desc";
                } else {
                    return "asc";
                }
            }
        }

    }

    /**
     * Builds an empty field, not the "*" default; use getDefault for that.
     */
    public Sort() {
        this("");
    }

    public Sort(String field) {
        this(field, Order.ASCENDING);
    }

    public Sort(String field, Order order) {
        this.field = field;
        this.order = order;
    }

    @XmlAttribute(required = false)
    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    @XmlAttribute
    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }


    /**
     * Trims first, so " -date " gives DESCENDING on "date", "title" gives ASCENDING on "title",
     * and "-" alone gives DESCENDING on an empty field. The input must be non-null.
     */
    public static Sort parse(String s) {
        Sort sort = new Sort();
        s = s.trim();

        if (s.length() > 0 && (s.charAt(0) == '-' || s.charAt(0) == '+')) {
            sort.order = s.substring(0, 1).equals("-") ? Order.DESCENDING : Order.ASCENDING;
            sort.field = s.substring(1);
        } else {
            sort.order = Order.ASCENDING;
            sort.field = s;
        }
        return sort;
    }


    /**
     * Returns a String representation of a sort value that can be parsed and used by a platform.
     * @return a String
     */
    public String toString() {
        // Any order other than DESCENDING, null included, prints a plus sign.
        if (order == Order.DESCENDING) {
            return "-" + field;
        } else {
            return "+" + field;
        }
    }

    /**
     * Exposed as an XML attribute; needs a non-null field.
     */
    @XmlAttribute
    public boolean isDefault() {
        return getField().equals(DEFAULT_FIELD);
    }

    public static Sort getDefault() {
        return new Sort(DEFAULT_FIELD, Order.ASCENDING);
    }

    /**
     * Jackson may write the isDefault getter as a property; with no matching setter, that and any
     * other unknown key land here and are dropped.
     */
    @JsonAnySetter
    protected void handleUnknown(Object key, Object val) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof, so subclasses can compare equal to a Sort.
        if (!(o instanceof Sort))
            return false;

        Sort sort = (Sort) o;

        if (field != null ? !field.equals(sort.field) : sort.field != null)
            return false;
        if (order != sort.order)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = field != null ? field.hashCode() : 0;
        result = 31 * result + (order != null ? order.hashCode() : 0);
        return result;
    }
}
