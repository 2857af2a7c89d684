/*
 * Turns CommonMark Markdown into a complete HTML page whose style sheet makes all text white. One
 * parser and one HTML renderer are built per instance and reused by every call. renderHtml wraps a
 * single rendered document in a page body. renderHtmlWithDetails renders two documents and places
 * the second inside a collapsible details element under a given summary title.
 */
package app.changelog;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Renders Markdown into HTML using CommonMark.
 */
public final class MarkdownRenderer {

    private final Parser parser = Parser.builder()
            .build();

    private final HtmlRenderer renderer = HtmlRenderer.builder()
            .build();

    /**
     * Placed in the head of the page by both public render methods.
     */
    private String styleSheet = "<style>*{color: white;}</style>";

    private final String renderFragment(String src) {
        final Node node = this.parser.parse(src);
        final String render = this.renderer.render(node);
        return render;
    }

    public final String renderHtml(String doc) {
        Intrinsics.checkNotNullParameter(doc, "document");
        final Node node = this.parser.parse(doc);
        final String fragment = this.renderer.render(node);
        return "<html><head>" + this.styleSheet + "</head><body>" + fragment + "</body></html>";
    }

    public final String renderHtmlWithDetails(String doc, String details, String detailsTitle) {
        Intrinsics.checkNotNullParameter(doc, "document");
        Intrinsics.checkNotNullParameter(details, "details");
        Intrinsics.checkNotNullParameter(detailsTitle, "detailsTitle");
        // Only doc and details are converted from Markdown. detailsTitle is placed into summary as
        // it was given.
        final String docRendered = renderFragment(doc);
        final String detailsRendered = renderFragment(details);
        final String result = "\n|<html>\n|   <head>\n|       " + this.styleSheet + "\n|   " +
                "</head>\n|   <body>\n|       <article>\n|           <div>" + docRendered + "</div>\n|           <details>\n|           " +
                "    <summary>" + detailsTitle + "</summary>\n|               <div>" + detailsRendered + "</div>\n|           </details>\n|       " +
                "</article>\n|   </body>\n|</html>";
        // trimMargin removes everything up to and including '|' on each line, and drops the blank
        // first line. That leaves indented HTML without the bars.
        return StringsKt.trimMargin(result, "|");
    }
}
