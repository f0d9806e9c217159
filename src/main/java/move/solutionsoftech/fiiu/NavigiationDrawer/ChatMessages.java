/*
 * Holds one chat message as five strings fixed at construction; seen is kept as the text "true" or
 * "false", and whoSend is the sender's refer code, such as "PRI1", or "Admin" in the tests.
 */
package move.solutionsoftech.fiiu.NavigiationDrawer;

/**
 * One chat message. Firebase stores it through its getters, and Gson caches a list of it under
 * "MyObject" through its fields.
 */
public class ChatMessages {
    private String message;
    /**
     * Two-digit hours and minutes, such as 10:00, in the messages the tests check.
     */
    private String time;
    private String date;
    private String whoSend;
    private String seen;

    public ChatMessages(String message, String time, String date, String whoSend, String seen) {
        this.message = message;
        this.time = time;
        this.date = date;
        this.whoSend = whoSend;
        this.seen = seen;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getWhoSend() {
        return whoSend;
    }

    public String getSeen() {
        return seen;
    }
}
