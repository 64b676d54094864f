/*
 * One product of replies 5 and 11: five texts and the image bytes (empty when none was sent).
 */
package unnamed;

public final class ResponseData {
    public String title;
    public String url;
    public String mimeType;
    public String author;
    public String description;
    public byte[] data;
}
