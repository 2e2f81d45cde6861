package MisaZo;

import java.util.regex.Matcher;

class RegexScanner {

    private Matcher m = null;
    private int startPos = 0;
    private int endPos = 0;
    private int lastEnd = 0;
    private boolean matchFound = false;
    private String str = "";

    public RegexScanner(String t, Matcher r) {
        str = t;
        m = r;
        reset();
    }

    public boolean isFound() {
        return matchFound;
    }

    public boolean find() {
        boolean res = false;
        if ((m != null)) {
            res = m.find();
            if (res) {
                lastEnd = endPos;
                startPos = m.start();
                endPos = m.end();
            }
        }
        return res;
    }

    public boolean hasMatch() {
        return matchFound;
    }

    public boolean isGroupEmpty(int n) {
        String t = group(n);
        return (t == null) || (t.length() == 0);
    }

    public String group(int n) {
        return m.group(n);
    }

    public void reset() {
        if (m != null) {
            m.reset();
        }
        startPos = 0;
        endPos = 0;
        lastEnd = 0;

        matchFound = find();
    }

    public String before() {

        String res = str.substring(lastEnd, startPos);
        return res;

    }

    public void appendReplacement(StringBuffer sb, String sub) {
        m.appendReplacement(sb, sub);
    }

    public String replaceNext(String sub) {
        StringBuffer sb = new StringBuffer();
        appendReplacement(sb, sub);
        return sb.toString();
    }

    public String after() {
        return str.substring(endPos);
    }

    public void replaceAll(StringBuffer sb, String sub) {
        reset();
        if (matchFound)
            do {
                appendReplacement(sb, sub);
            } while (find());
        sb.append(after());
        reset();
    }

    public String replaceAllIn(String sub) {
        StringBuffer result = new StringBuffer();
        replaceAll(result, sub);
        return result.toString();
    }
}
