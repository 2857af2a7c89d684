package text.emphasis;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Node;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.parser.delimiter.DelimiterRun;

/**
 * Opening and closing delimiter are the same character, and the minimum run length is 1.
 */
public abstract class DelimiterProcessor implements org.commonmark.parser.delimiter.DelimiterProcessor {

    private final char delimiter;
    protected DelimiterProcessor(char delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public char getOpeningCharacter() {
        return this.delimiter;
    }

    @Override
    public char getClosingCharacter() {
        return this.delimiter;
    }

    @Override public int getMinLength() {
        return 1;
    }

    @Override
    public int getDelimiterUse(DelimiterRun opener, DelimiterRun closer) {
        // 0: the runs do not match; otherwise two delimiters are used when both runs have at least two
        if ((opener.canClose() || closer.canOpen()) && closer.originalLength() % 3 != 0 && (opener.originalLength() + closer.originalLength()) % 3 == 0) {
            return 0;
        } else {
            return opener.length() >= 2 && closer.length() >= 2 ? 2 : 1;
        }
    }

    @Override
    public void process(Text opener, Text closer, int delimiterUse) {
        // One delimiter gives a one-character Emphasis node, two give StrongEmphasis with the character doubled.
        String s = String.valueOf(getClosingCharacter());

        Node delimNode;
        if (delimiterUse == 1) {
            delimNode = new Emphasis(s);
        } else {
            delimNode = new StrongEmphasis(s + s);
        }

        // Move every node between opener and closer into the new node
        Node tmp = opener.getNext();
        // Stops at closer, or at the end of the siblings if closer never comes.
        while (tmp != null && tmp != closer) {
            // Next is read before tmp goes to appendChild(), which changes its links.
            Node next = tmp.getNext();
            delimNode.appendChild(tmp);
            tmp = next;
        }

        // Runs after the loop so delimNode already holds the moved nodes.
        opener.insertAfter(delimNode);
    }
}
