package text.emphasis;

import tf.g_2;
import tf.s_2;
import tf.w_2;
import tf.x_2;

/**
 * Opening and closing delimiter are the same character, and the minimum run length is 1.
 */
public abstract class DelimiterProcessor implements wf.a_2 {

    private final char delimiter;
    protected DelimiterProcessor(char delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public char a() {
        return this.delimiter;
    }

    @Override
    public char e() {
        return this.delimiter;
    }

    @Override public int c() {
        return 1;
    }

    @Override
    public int d(wf.b_2 opener, wf.b_2 closer) {
        // 0: the runs do not match; otherwise two delimiters are used when both runs have at least two
        if ((opener.a() || closer.c()) && closer.b() % 3 != 0 && (opener.b() + closer.b()) % 3 == 0) {
            return 0;
        } else {
            return opener.length() >= 2 && closer.length() >= 2 ? 2 : 1;
        }
    }

    @Override
    public void b(x_2 opener, x_2 closer, int delimiterUse) {
        // One delimiter gives a one-character g_2 node, two give w_2 with the character doubled.
        String s = String.valueOf(e());

        s_2 delimNode;
        if (delimiterUse == 1) {
            delimNode = new g_2(s);
        } else {
            delimNode = new w_2(s + s);
        }

        // Move every node between opener and closer into the new node
        s_2 tmp = opener.e();
        // Stops at closer, or at the end of the siblings if closer never comes.
        while (tmp != null && tmp != closer) {
            // Next is read before tmp goes to b(), which may change its links.
            s_2 next = tmp.e();
            delimNode.b(tmp);
            tmp = next;
        }

        // Runs after the loop so delimNode already holds the moved nodes.
        opener.h(delimNode);
    }
}
