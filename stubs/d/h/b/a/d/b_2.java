// Stand-in for the OPPO (heytap) push SDK, not served publicly. No push service is reachable here:
// a data message; b() gives its content.
package d.h.b.a.d;

public class b_2 {
    private final String content;

    public b_2(String content) {
        this.content = content;
    }

    public String b() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{content=" + content + "}";
    }
}
