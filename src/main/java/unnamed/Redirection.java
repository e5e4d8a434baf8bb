/*
 * Holds one redirect row in plain package-visible fields, filled one by one through setters;
 * getters exist for id, name and phone.
 */
package unnamed;

/**
 * One row of the old Redirectionare table in BdRedirectionare, as RedirectDatabase.getAllRedirects
 * reads it.
 */
public class Redirection {

    int id;
    String name;
    String phone;
    String message;

    /**
     * Leaves id at 0 and each text field null until a setter fills it.
     */
    public Redirection() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
