/*
 * Walks a Matcher over a fixed text and remembers the bounds of the current match and the end of
 * the previous one, so before and after can slice the text around it. The constructor calls reset,
 * which rewinds and looks for the first match; matchFound records only that first result, and
 * later find calls return their own result without changing it. replaceAll rebuilds the text from
 * every match and resets again, leaving the scanner at the first match.
 */
package MisaZo;

import java.util.regex.Matcher;

class RegexScanner {

    private Matcher matcher = null;
    private int startPos = 0;
    private int endPos = 0;
    private int lastEnd = 0;
    private boolean matchFound = false;
    private String text = "";

    public RegexScanner(String text, Matcher matcher) {
        this.text = text;
        this.matcher = matcher;
        reset();
    }

    public boolean isFound() {
        return matchFound;
    }

    public boolean find() {
        boolean found = false;
        if ((matcher != null)) {
            found = matcher.find();
            if (found) {
                // Example: text a1b2 with pattern \d gives start 1, end 2 and before a; the next
                // find sets lastEnd 2 and start 3, so before returns b.
                lastEnd = endPos;
                startPos = matcher.start();
                endPos = matcher.end();
            }
        }
        return found;
    }

    public boolean hasMatch() {
        return matchFound;
    }

    public boolean isGroupEmpty(int n) {
        String group = group(n);
        return (group == null) || (group.length() == 0);
    }

    public String group(int n) {
        return matcher.group(n);
    }

    public void reset() {
        if (matcher != null) {
            matcher.reset();
        }
        startPos = 0;
        endPos = 0;
        lastEnd = 0;

        matchFound = find();
    }

    public String before() {

        return text.substring(lastEnd, startPos);

    }

    public void appendReplacement(StringBuffer sb, String sub) {
        matcher.appendReplacement(sb, sub);
    }

    public String replaceNext(String sub) {
        StringBuffer sb = new StringBuffer();
        appendReplacement(sb, sub);
        return sb.toString();
    }

    public String after() {
        return text.substring(endPos);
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
