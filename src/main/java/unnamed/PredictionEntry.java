/*
 * One entry of a PredictionList (reply 151): a mobile number, a content text and an int.
 */
package unnamed;

public final class PredictionEntry {
    public String mobile;
    public String content;
    public int value;

    public PredictionEntry(String mobile, String content, int value) {
        this.mobile = mobile;
        this.content = content;
        this.value = value;
    }
}
