package phone2b.entity;

import javax.persistence.Table;

/**
 * Not mapped. The result of resolving a number: the matching entity (interfaceInternal), its id
 * and a display label. internal is true unless the match is external (phonebook or users' phones).
 */
public class Callerid {

    private Integer id;
    private String callerId;
    private boolean internal = true;
    private InterfaceCallerid interfaceInternal;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setInterfaceInternal(InterfaceCallerid interfaceInternal) {
        this.interfaceInternal = interfaceInternal;
    }

    /**
     * The table of the matching entity, as its @Table names it.
     */
    public String getTableName() {
        return interfaceInternal.getClass().getAnnotation(Table.class).name();
    }

}
