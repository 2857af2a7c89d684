/*
 * Translates between media type strings and bare filename extensions using two fixed lookup
 * tables, each written as a string switch, one for each direction. Both methods lowercase their
 * argument with an English locale and match it against lowercase labels. They return null when
 * nothing matches, so callers must treat null as "unknown". The two tables are kept separately and
 * are not inverses: several types share one extension and several extensions share one type, so a
 * value sent through one method and back can come out different. No fields exist, so calls share
 * no state and need no setup or ordering.
 */
package app.mime;

import java.util.Locale;

/**
 * Holds only static lookups and no instance state, so an instance offers nothing beyond what the
 * static methods already give.
 */
public class MimeTypes {

    /**
     * Returns the extension, without a leading dot, for a bare media type: "image/png" gives
     * "png". An unlisted type gives null. The argument must be exactly the type: "text/html;
     * charset=utf-8", or a value with surrounding spaces, matches no label and yields null. A null
     * argument throws NullPointerException from toLowerCase before the switch is reached.
     */
    public static String mimeToExtension(String mimeType) {
        String lowerMimeType = mimeType.toLowerCase(Locale.ENGLISH);
        // Stays null when no label matches, which is how an unlisted or empty type reaches the
        // caller.
        String result = null;
        // A string switch matches by equality, so the order of labels has no effect on the result.
        // Each label must be unique, because Java rejects a duplicate label at compile time rather
        // than letting a later entry override an earlier one. Every label is lowercase; a new
        // label containing an uppercase letter could never match, since the input has already been
        // lowercased.
        switch(lowerMimeType) {
            // extensionToMime("csv") returns this same string, so this pair round-trips.
            case "text/comma-separated-values": result = "csv"; break;
            case "application/vnd.stardivision.calc": result = "sdc"; break;
            case "application/vnd.stardivision.draw": result = "sda"; break;
            case "application/vnd.stardivision.math": result = "smf"; break;
            case "application/x-freemind": result = "mm"; break;
            case "audio/prs.sid": result = "sid"; break;
            case "application/x-x509-ca-cert": result = "crt"; break;
            case "audio/x-ms-wax": result = "wax"; break;
            case "audio/x-ms-wma": result = "wma"; break;
            case "text/x-literate-haskell": result = "lhs"; break;
            case "image/x-portable-graymap": result = "pgm"; break;
            case "application/rss+xml": result = "rss"; break;
            case "video/x-la-asf": result = "lsf"; break;
            case "video/x-ms-asf": result = "asf"; break;
            case "video/x-ms-wmv": result = "wmv"; break;
            case "video/x-ms-wmx": result = "wmx"; break;
            case "video/x-ms-wvx": result = "wvx"; break;
            case "text/x-pascal": result = "pas"; break;
            case "application/vnd.oasis.opendocument.image": result = "odi"; break;
            case "application/vnd.sun.xml.writer.template": result = "stw"; break;
            case "application/vnd.oasis.opendocument.text": result = "odt"; break;
            case "text/x-setext": result = "etx"; break;
            // This type and "image/x-corelphotopaint" both give "cpt". extensionToMime("cpt")
            // returns only the second, so this type comes back changed after a round trip.
            case "application/mac-compactpro": result = "cpt"; break;
            // "3gp" maps back to "video/3gpp". The "audio/3gpp" entry further down gives "3gpp",
            // which extensionToMime also turns into "video/3gpp", so only this video form survives
            // a round trip.
            case "video/3gpp": result = "3gp"; break;
            // Only "mpg" comes out for this type. extensionToMime accepts "mpg", "mpe", "mpeg" and
            // "vob" for it, so those other three are lost if a result is converted back.
            case "video/mpeg": result = "mpg"; break;
            case "application/vnd.sun.xml.writer": result = "sxw"; break;
            case "application/vnd.sun.xml.calc.template": result = "stc"; break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.template": result = "xltx"; break;
            // Yields "jpg" rather than "jpeg". extensionToMime maps "jpg", "jpe" and "jpeg" all
            // back to "image/jpeg".
            case "image/jpeg": result = "jpg"; break;
            // Yields the three-letter "tif"; "tif" and "tiff" both map back to "image/tiff".
            case "image/tiff": result = "tif"; break;
            case "image/x-jg": result = "art"; break;
            case "text/texmacs": result = "ts"; break;
            case "application/dsptype": result = "tsp"; break;
            case "image/x-adobe-dng": result = "dng"; break;
            case "image/x-xwindowdump": result = "xwd"; break;
            case "application/x-kpresenter": result = "kpr"; break;
            case "application/x-cdf": result = "cdf"; break;
            case "application/x-dms": result = "dms"; break;
            case "application/x-dvi": result = "dvi"; break;
            case "application/x-hdf": result = "hdf"; break;
            case "application/x-ica": result = "ica"; break;
            case "application/x-lha": result = "lha"; break;
            case "application/x-lzh": result = "lzh"; break;
            case "application/x-lzx": result = "lzx"; break;
            case "application/x-mif": result = "mif"; break;
            case "application/x-msi": result = "msi"; break;
            case "application/x-nwc": result = "nwc"; break;
            case "application/x-tar": result = "tar"; break;
            case "application/x-xcf": result = "xcf"; break;
            case "application/x-shockwave-flash": result = "swf"; break;
            case "application/vnd.visio": result = "vsd"; break;
            case "application/vnd.oasis.opendocument.text-template": result = "ott"; break;
            case "application/hta": result = "hta"; break;
            case "application/oda": result = "oda"; break;
            case "application/ogg": result = "ogg"; break;
            case "application/pdf": result = "pdf"; break;
            case "application/rar": result = "rar"; break;
            case "application/zip": result = "zip"; break;
            case "audio/x-scpls": result = "pls"; break;
            case "application/x-pkcs7-certreqresp": result = "p7r"; break;
            case "text/h323": result = "323"; break;
            case "text/html": result = "html"; break;
            case "text/iuls": result = "uls"; break;
            // "text/text" gives "phps", and extensionToMime("phps") returns "text/text", so the
            // pair round-trips. "text/plain" is a separate entry that gives "txt".
            case "text/text": result = "phps"; break;
            case "video/x-msvideo": result = "avi"; break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation": result = "pptx"; break;
            case "application/vnd.cinderella": result = "cdy"; break;
            case "application/vnd.ms-powerpoint": result = "ppt"; break;
            case "image/x-portable-anymap": result = "pnm"; break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document": result = "docx"; break;
            // Both "audio/x-realaudio" and "audio/x-pn-realaudio" give "ra", and
            // extensionToMime("ra") returns this one. The other type is reached from "rm" or "ram"
            // instead.
            case "audio/x-realaudio": result = "ra"; break;
            case "image/x-portable-bitmap": result = "pbm"; break;
            case "application/x-wais-source": result = "src"; break;
            case "application/vnd.sun.xml.draw.template": result = "std"; break;
            case "audio/x-aiff": result = "aif"; break;
            case "text/css": result = "css"; break;
            case "text/rtf": result = "rtf"; break;
            case "text/xml": result = "xml"; break;
            // extensionToMime("mxmf") returns this type, while the shorter "xmf" maps to
            // "audio/midi".
            case "audio/mobile-xmf": result = "mxmf"; break;
            case "text/calendar": result = "ics"; break;
            case "application/vnd.oasis.opendocument.formula": result = "odf"; break;
            // "image/bmp" and "image/x-ms-bmp" both give "bmp"; extensionToMime("bmp") returns
            // only "image/bmp".
            case "image/bmp": result = "bmp"; break;
            case "image/gif": result = "gif"; break;
            // "image/ico" and "image/x-icon" both give "ico"; converting back always yields
            // "image/ico", which "cur" also maps to.
            case "image/ico": result = "ico"; break;
            case "image/ief": result = "ief"; break;
            case "image/pcx": result = "pcx"; break;
            case "image/png": result = "png"; break;
            case "image/x-coreldrawpattern": result = "pat"; break;
            // Shares "ra" with "audio/x-realaudio". A round trip through "ra" therefore turns this
            // type into that one, not back into "audio/x-pn-realaudio".
            case "audio/x-pn-realaudio": result = "ra"; break;
            case "application/vnd.sun.xml.calc": result = "sxc"; break;
            case "application/vnd.sun.xml.draw": result = "sxd"; break;
            case "application/vnd.sun.xml.math": result = "sxm"; break;
            case "application/vnd.google-earth.kmz": result = "kmz"; break;
            case "application/vnd.oasis.opendocument.text-web": result = "oth"; break;
            case "application/x-killustrator": result = "kil"; break;
            case "application/x-troff-man": result = "man"; break;
            case "image/x-portable-pixmap": result = "ppm"; break;
            case "audio/basic": result = "snd"; break;
            case "audio/x-gsm": result = "gsm"; break;
            case "audio/x-sd2": result = "sd2"; break;
            case "audio/x-wav": result = "wav"; break;
            case "text/mathml": result = "mml"; break;
            case "application/vnd.sun.xml.writer.global": result = "sxg"; break;
            case "application/vnd.smaf": result = "mmf"; break;
            case "video/x-sgi-movie": result = "movie"; break;
            // "audio/mpegurl" and "audio/x-mpegurl" both give "m3u", and extensionToMime("m3u")
            // returns this one without the "x-".
            case "audio/mpegurl": result = "m3u"; break;
            // The result has no dot inside it and matches the "webarchivexml" label in
            // extensionToMime, so the pair round-trips.
            case "application/x-webarchive-xml": result = "webarchivexml"; break;
            case "image/vnd.djvu": result = "djvu"; break;
            case "application/vnd.sun.xml.impress.template": result = "sti"; break;
            case "application/vnd.ms-excel": result = "xls"; break;
            case "application/x-director": result = "dcr"; break;
            case "application/x-bittorrent": result = "torrent"; break;
            case "application/x-oz-application": result = "oza"; break;
            case "image/x-coreldraw": result = "cdr"; break;
            // Results can be a single letter, as "h", "c", "d" and "o" are here. Callers building
            // a file name still need to add the dot themselves, giving for example "name.h".
            case "text/x-chdr": result = "h"; break;
            case "text/x-csrc": result = "c"; break;
            case "text/x-dsrc": result = "d"; break;
            case "text/x-java": result = "java"; break;
            case "image/svg+xml": result = "svg"; break;
            case "text/x-pcs-gcd": result = "gcd"; break;
            case "application/x-chess-pgn": result = "pgn"; break;
            case "application/vnd.oasis.opendocument.spreadsheet-template": result = "ots"; break;
            case "video/quicktime": result = "mov"; break;
            case "application/mathematica": result = "nb"; break;
            case "image/x-corelphotopaint": result = "cpt"; break;
            case "video/x-mng": result = "mng"; break;
            case "application/x-iso9660-image": result = "iso"; break;
            case "application/vnd.android.package-archive": result = "apk"; break;
            case "application/pgp-signature": result = "pgp"; break;
            case "application/x-sv4cpio": result = "sv4cpio"; break;
            case "application/x-stuffit": result = "sit"; break;
            case "audio/amr": result = "amr"; break;
            case "text/x-vcalendar": result = "vcs"; break;
            // Shares "m3u" with "audio/mpegurl", so a round trip returns that type instead of this
            // one.
            case "audio/x-mpegurl": result = "m3u"; break;
            case "application/x-internet-signup": result = "ins"; break;
            case "application/pgp-keys": result = "key"; break;
            case "application/vnd.oasis.opendocument.graphics": result = "odg"; break;
            case "image/x-photoshop": result = "psd"; break;
            case "video/x-ms-wm": result = "wm"; break;
            case "text/x-vcard": result = "vcf"; break;
            case "application/x-ns-proxy-autoconfig": result = "pac"; break;
            case "application/vnd.stardivision.writer-global": result = "sgl"; break;
            case "application/xhtml+xml": result = "xhtml"; break;
            case "application/x-texinfo": result = "texi"; break;
            case "application/vnd.stardivision.impress": result = "sdd"; break;
            case "application/vnd.openxmlformats-officedocument.presentationml.template": result = "potx"; break;
            case "image/vnd.wap.wbmp": result = "wbmp"; break;
            case "application/x-graphing-calculator": result = "gcf"; break;
            case "x-epoc/x-sisx-app": result = "sisx"; break;
            // "txt" is the only extension produced for plain text. extensionToMime maps "txt",
            // "text", "asc", "po" and "diff" to "text/plain", so four of those five are lost in a
            // round trip.
            case "text/plain": result = "txt"; break;
            case "text/x-boo": result = "boo"; break;
            case "text/x-csh": result = "csh"; break;
            case "text/x-moc": result = "moc"; break;
            case "text/x-tcl": result = "tcl"; break;
            case "text/x-tex": result = "tex"; break;
            case "application/x-gnumeric": result = "gnumeric"; break;
            case "application/x-abiword": result = "abw"; break;
            case "application/msword": result = "doc"; break;
            case "video/vnd.mpegurl": result = "mxu"; break;
            case "application/vnd.ms-pki.stl": result = "stl"; break;
            case "application/pics-rules": result = "prf"; break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.template": result = "dotx"; break;
            case "application/andrew-inset": result = "ez"; break;
            case "x-conference/x-cooltalk": result = "ice"; break;
            case "application/msaccess": result = "mdb"; break;
            case "image/x-jng": result = "jng"; break;
            case "image/x-rgb": result = "rgb"; break;
            case "video/dl": result = "dl"; break;
            case "video/dv": result = "dv"; break;
            case "application/x-cpio": result = "cpio"; break;
            case "application/x-doom": result = "wad"; break;
            case "application/x-flac": result = "flac"; break;
            case "application/x-font": result = "pfb"; break;
            // Gives "tgz" rather than "gtar"; "gtar", "tgz" and "taz" all map back to
            // "application/x-gtar".
            case "application/x-gtar": result = "tgz"; break;
            case "application/x-jmol": result = "jmz"; break;
            case "application/x-koan": result = "skp"; break;
            case "application/x-shar": result = "shar"; break;
            case "application/x-xfig": result = "fig"; break;
            case "application/x-cdlink": result = "vcd"; break;
            // Shares "ico" with "image/ico", so converting back yields "image/ico", not this type.
            case "image/x-icon": result = "ico"; break;
            case "application/x-pkcs7-crl": result = "crl"; break;
            case "text/x-haskell": result = "hs"; break;
            case "application/x-apple-diskimage": result = "dmg"; break;
            case "application/x-debian-package": result = "deb"; break;
            case "application/x-go-sgf": result = "sgf"; break;
            case "video/fli": result = "fli"; break;
            case "video/m4v": result = "m4v"; break;
            case "video/mp4": result = "mp4"; break;
            case "image/x-xbitmap": result = "xbm"; break;
            case "application/vnd.oasis.opendocument.graphics-template": result = "otg"; break;
            case "application/x-iphone": result = "iii"; break;
            case "application/vnd.sun.xml.impress": result = "sxi"; break;
            case "application/x-bcpio": result = "bcpio"; break;
            case "application/x-kchart": result = "chrt"; break;
            case "application/x-kword": result = "kwd"; break;
            case "application/x-latex": result = "latex"; break;
            // Gives "frm" although six extensions map to this type in the other method: "fb",
            // "frm", "book", "fbdoc", "frame" and "maker".
            case "application/x-maker": result = "frm"; break;
            // Gives "roff"; extensionToMime maps both "roff" and the single letter "t" back to
            // this type.
            case "application/x-troff": result = "roff"; break;
            case "application/x-ustar": result = "ustar"; break;
            case "application/x-wingz": result = "wz"; break;
            case "application/vnd.oasis.opendocument.text-master": result = "odm"; break;
            case "application/x-ms-wmd": result = "wmd"; break;
            case "application/x-ms-wmz": result = "wmz"; break;
            // Gives "3gpp", but extensionToMime("3gpp") returns "video/3gpp", so this audio type
            // never comes back from a round trip.
            case "audio/3gpp": result = "3gpp"; break;
            case "audio/midi": result = "mid"; break;
            // Gives "mp3". The other method maps five extensions to this type: "mp3", "mp2",
            // "m4a", "mpga" and "mpega".
            case "audio/mpeg": result = "mp3"; break;
            case "application/x-object": result = "o"; break;
            // Shares "bmp" with "image/bmp", so a round trip yields "image/bmp".
            case "image/x-ms-bmp": result = "bmp"; break;
            case "application/x-pkcs12": result = "p12"; break;
            case "application/vnd.openxmlformats-officedocument.presentationml.slideshow": result = "ppsx"; break;
            case "text/tab-separated-values": result = "tsv"; break;
            case "application/x-kspread": result = "ksp"; break;
            case "application/vnd.oasis.opendocument.spreadsheet": result = "ods"; break;
            case "application/x-sv4crc": result = "sv4crc"; break;
            case "application/vnd.stardivision.writer": result = "sdw"; break;
            case "application/x-futuresplash": result = "spl"; break;
            case "image/x-xpixmap": result = "xpm"; break;
            case "image/x-cmu-raster": result = "ras"; break;
            case "application/x-webarchive": result = "webarchive"; break;
            case "text/x-component": result = "htc"; break;
            case "application/x-quicktimeplayer": result = "qtl"; break;
            case "image/x-coreldrawtemplate": result = "cdt"; break;
            case "application/mac-binhex40": result = "hqx"; break;
            case "text/richtext": result = "rtx"; break;
            case "application/rdf+xml": result = "rdf"; break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet": result = "xlsx"; break;
            // Shares "crt" with "application/x-x509-ca-cert". extensionToMime("crt") returns the
            // CA form, so this type changes in a round trip.
            case "application/x-x509-user-cert": result = "crt"; break;
            case "application/vnd.google-earth.kml+xml": result = "kml"; break;
            case "model/iges": result = "igs"; break;
            case "model/mesh": result = "msh"; break;
            // The C++ header type gives "hpp" and the source type below gives "cpp". The other
            // method accepts "hh", "hxx", "h++" and "cxx", "c++" as well, and those collapse to
            // these two on the way back.
            case "text/x-c++hdr": result = "hpp"; break;
            case "text/x-c++src": result = "cpp"; break;
            case "text/x-bibtex": result = "bib"; break;
            case "application/vnd.oasis.opendocument.database": result = "odb"; break;
            case "application/vnd.rim.cod": result = "cod"; break;
            // Both this type and "application/x-futuresplash" give "spl". extensionToMime("spl")
            // returns this form without the "x-".
            case "application/futuresplash": result = "spl"; break;
        }

        // Null here means no label matched. That covers unlisted types, types with parameters or
        // spaces, and the empty string.
        return result;
    }
    
	/**
	 * Returns the media type for an extension given without its dot, such as "png" giving
	 * "image/png". ".png" or a whole file name matches no label and returns null. A null argument
	 * throws NullPointerException from toLowerCase. Several extensions often share one type, and
	 * the result need not lead back to the same extension through mimeToExtension.
	 */
	public static String extensionToMime(String extension) {
        // Makes the match case-insensitive with a locale-independent mapping: "JPG" becomes "jpg"
        // and returns "image/jpeg" whatever the default locale is.
        String lowerExtension = extension.toLowerCase(Locale.ENGLISH);
		// Left null for any extension without a label, including the empty string.
		String result = null;

		// Labels stacked with no statement of their own fall through to the next assignment, which
		// is how one type is given to several extensions. Each label may appear only once in the
		// switch, so an extension can never map to two types.
		switch (lowerExtension) {
			case "sv4cpio": result = "application/x-sv4cpio"; break;
			case "webarchive": result = "application/x-webarchive"; break;
			case "texinfo": result = "application/x-texinfo"; break;
			case "torrent": result = "application/x-bittorrent"; break;
			case "sv4crc": result = "application/x-sv4crc"; break;
			case "webarchivexml": result = "application/x-webarchive-xml"; break;
			case "c": result = "text/x-csrc"; break;
			case "d": result = "text/x-dsrc"; break;
			case "h": result = "text/x-chdr"; break;
			case "o": result = "application/x-object"; break;
			// The single letter "p" and "pas" both give the Pascal type; mimeToExtension returns
			// "pas" for it.
			case "p": result = "text/x-pascal"; break;
			// "t" and "roff" both give "application/x-troff", and the reverse gives "roff".
			case "t": result = "application/x-troff"; break;
			case "dl": result = "video/dl"; break;
			case "dv": result = "video/dv"; break;
			case "ez": result = "application/andrew-inset"; break;
			case "fb": result = "application/x-maker"; break;
			// "hh", "hpp", "hxx" and "h++" all give "text/x-c++hdr", which mimeToExtension turns
			// into "hpp".
			case "hh": result = "text/x-c++hdr"; break;
			case "hs": result = "text/x-haskell"; break;
			case "mm": result = "application/x-freemind"; break;
			case "nb": result = "application/mathematica"; break;
			// "po" is treated as plain text, like "asc", "diff", "text" and "txt".
			case "po": result = "text/plain"; break;
			case "qt": result = "video/quicktime"; break;
			// "ra" gives "audio/x-realaudio", while "rm" and "ram" give "audio/x-pn-realaudio".
			// Both types map back to "ra".
			case "ra": result = "audio/x-realaudio"; break;
			case "rm": result = "audio/x-pn-realaudio"; break;
			case "ts": result = "text/texmacs"; break;
			case "wm": result = "video/x-ms-wm"; break;
			case "wz": result = "application/x-wingz"; break;
			case "323": result = "text/h323"; break;
			// "3g2" has no statement and falls into the "3gp" case, so both give "video/3gpp"; the
			// "3gpp" label further down gives the same.
			case "3g2": 
			case "3gp": result = "video/3gpp"; break;
			// "vob" shares "video/mpeg" with "mpg", "mpe" and "mpeg"; the reverse always gives
			// "mpg".
			case "vob": result = "video/mpeg"; break;
			case "abw": result = "application/x-abiword"; break;
			// The plus signs are matched literally, so only the exact string "c++" hits this
			// label. It gives the same type as "cpp" and "cxx".
			case "c++": result = "text/x-c++src"; break;
			case "aif": result = "audio/x-aiff"; break;
			case "amr": result = "audio/amr"; break;
			case "apk": result = "application/vnd.android.package-archive"; break;
			case "art": result = "image/x-jg"; break;
			case "asc": result = "text/plain"; break;
			case "asf": result = "video/x-ms-asf"; break;
			// "asx" and "asf" both give "video/x-ms-asf", and the reverse gives "asf".
			case "asx": result = "video/x-ms-asf"; break;
			case "avi": result = "video/x-msvideo"; break;
			case "bib": result = "text/x-bibtex"; break;
			case "bmp": result = "image/bmp"; break;
			case "boo": result = "text/x-boo"; break;
			case "cdf": result = "application/x-cdf"; break;
			case "cdr": result = "image/x-coreldraw"; break;
			case "cdt": result = "image/x-coreldrawtemplate"; break;
			case "cdy": result = "application/vnd.cinderella"; break;
			case "cls": result = "text/x-tex"; break;
			case "cod": result = "application/vnd.rim.cod"; break;
			case "cpp": result = "text/x-c++src"; break;
			// "cpt" has only this one meaning here, although mimeToExtension produces "cpt" for
			// two different types.
			case "cpt": result = "image/x-corelphotopaint"; break;
			case "crl": result = "application/x-pkcs7-crl"; break;
			// "crt" resolves to the CA certificate type only, even though both certificate types
			// produce "crt" in the other direction.
			case "crt": result = "application/x-x509-ca-cert"; break;
			case "csh": result = "text/x-csh"; break;
			case "css": result = "text/css"; break;
			case "csv": result = "text/comma-separated-values"; break;
			// Cursor files share "image/ico" with "ico"; the reverse gives "ico".
			case "cur": result = "image/ico"; break;
			case "cxx": result = "text/x-c++src"; break;
			case "dcr": result = "application/x-director"; break;
			case "deb": result = "application/x-debian-package"; break;
			case "dif": result = "video/dv"; break;
			case "dir": result = "application/x-director"; break;
			case "djv": result = "image/vnd.djvu"; break;
			case "dmg": result = "application/x-apple-diskimage"; break;
			case "dms": result = "application/x-dms"; break;
			case "dng": result = "image/x-adobe-dng"; break;
			// "doc" falls through to the "dot" assignment, so both give "application/msword", and
			// the reverse gives "doc".
			case "doc": 
			case "dot": result = "application/msword"; break;
			case "dvi": result = "application/x-dvi"; break;
			case "dxr": result = "application/x-director"; break;
			case "etx": result = "text/x-setext"; break;
			case "h++": result = "text/x-c++hdr"; break;
			case "fig": result = "application/x-xfig"; break;
			case "fli": result = "video/fli"; break;
			case "frm": result = "application/x-maker"; break;
			case "gcd": result = "text/x-pcs-gcd"; break;
			case "gcf": result = "application/x-graphing-calculator"; break;
			case "gif": result = "image/gif"; break;
			case "gsf": result = "application/x-font"; break;
			case "gsm": result = "audio/x-gsm"; break;
			case "hdf": result = "application/x-hdf"; break;
			case "hpp": result = "text/x-c++hdr"; break;
			case "hqx": result = "application/mac-binhex40"; break;
			case "hta": result = "application/hta"; break;
			case "htc": result = "text/x-component"; break;
			// "htm" and "html" both give "text/html"; the reverse gives "html".
			case "htm": result = "text/html"; break;
			case "hxx": result = "text/x-c++hdr"; break;
			case "ica": result = "application/x-ica"; break;
			case "ice": result = "x-conference/x-cooltalk"; break;
			case "ico": result = "image/ico"; break;
			case "ics": result = "text/calendar"; break;
			case "icz": result = "text/calendar"; break;
			case "ief": result = "image/ief"; break;
			case "igs": result = "model/iges"; break;
			case "iii": result = "application/x-iphone"; break;
			case "ins": result = "application/x-internet-signup"; break;
			case "iso": result = "application/x-iso9660-image"; break;
			case "isp": result = "application/x-internet-signup"; break;
			case "jmz": result = "application/x-jmol"; break;
			case "jng": result = "image/x-jng"; break;
			// "jpe" falls into the "jpg" case; "jpeg" has its own label further down with the same
			// result.
			case "jpe": 
			case "jpg": result = "image/jpeg"; break;
			case "kar": result = "audio/midi"; break;
			case "key": result = "application/pgp-keys"; break;
			case "kil": result = "application/x-killustrator"; break;
			case "kml": result = "application/vnd.google-earth.kml+xml"; break;
			case "kmz": result = "application/vnd.google-earth.kmz"; break;
			case "kpr": result = "application/x-kpresenter"; break;
			case "kpt": result = "application/x-kpresenter"; break;
			// Gives the form without "x-", matching what extensionToMime returns elsewhere for
			// this extension pair.
			case "m3u": result = "audio/mpegurl"; break;
			// "m4a" gives "audio/mpeg", and mimeToExtension turns that into "mp3", so "m4a"
			// becomes "mp3" in a round trip.
			case "m4a": result = "audio/mpeg"; break;
			case "m4v": result = "video/m4v"; break;
			case "ksp": result = "application/x-kspread"; break;
			case "kwd": result = "application/x-kword"; break;
			case "kwt": result = "application/x-kword"; break;
			case "lha": result = "application/x-lha"; break;
			case "lhs": result = "text/x-literate-haskell"; break;
			case "lsf": result = "video/x-la-asf"; break;
			case "lsx": result = "video/x-la-asf"; break;
			case "ltx": result = "text/x-tex"; break;
			case "lzh": result = "application/x-lzh"; break;
			case "lzx": result = "application/x-lzx"; break;
			case "man": result = "application/x-troff-man"; break;
			case "mdb": result = "application/msaccess"; break;
			case "mid": result = "audio/midi"; break;
			case "mif": result = "application/x-mif"; break;
			case "mmf": result = "application/vnd.smaf"; break;
			case "mml": result = "text/mathml"; break;
			case "mng": result = "video/x-mng"; break;
			// "mp2" falls through to the "mp3" assignment.
			case "mp2": 
			case "mp3": result = "audio/mpeg"; break;
			case "mp4": result = "video/mp4"; break;
			case "moc": result = "text/x-moc"; break;
			case "mov": result = "video/quicktime"; break;
			// "mpe" falls through to the "mpg" assignment.
			case "mpe": 
			case "mpg": result = "video/mpeg"; break;
			case "msh": result = "model/mesh"; break;
			case "msi": result = "application/x-msi"; break;
			case "mxu": result = "video/vnd.mpegurl"; break;
			case "p12": result = "application/x-pkcs12"; break;
			case "p7r": result = "application/x-pkcs7-certreqresp"; break;
			case "nwc": result = "application/x-nwc"; break;
			case "oda": result = "application/oda"; break;
			case "odb": result = "application/vnd.oasis.opendocument.database"; break;
			case "odf": result = "application/vnd.oasis.opendocument.formula"; break;
			case "odg": result = "application/vnd.oasis.opendocument.graphics"; break;
			case "odi": result = "application/vnd.oasis.opendocument.image"; break;
			case "odm": result = "application/vnd.oasis.opendocument.text-master"; break;
			case "ods": result = "application/vnd.oasis.opendocument.spreadsheet"; break;
			case "odt": result = "application/vnd.oasis.opendocument.text"; break;
			case "ogg": result = "application/ogg"; break;
			case "otg": result = "application/vnd.oasis.opendocument.graphics-template"; break;
			case "oth": result = "application/vnd.oasis.opendocument.text-web"; break;
			case "ots": result = "application/vnd.oasis.opendocument.spreadsheet-template"; break;
			case "ott": result = "application/vnd.oasis.opendocument.text-template"; break;
			case "oza": result = "application/x-oz-application"; break;
			case "pac": result = "application/x-ns-proxy-autoconfig"; break;
			case "pas": result = "text/x-pascal"; break;
			case "pat": result = "image/x-coreldrawpattern"; break;
			case "pbm": result = "image/x-portable-bitmap"; break;
			case "pcf": result = "application/x-font"; break;
			case "pcx": result = "image/pcx"; break;
			case "pdf": result = "application/pdf"; break;
			// "pfa" falls into "pfb". "gsf", "pcf" and "pcf.z" also give "application/x-font", and
			// the reverse of that type is "pfb".
			case "pfa": 
			case "pfb": result = "application/x-font"; break;
			case "pfx": result = "application/x-pkcs12"; break;
			case "pgm": result = "image/x-portable-graymap"; break;
			case "pgn": result = "application/x-chess-pgn"; break;
			case "pgp": result = "application/pgp-signature"; break;
			case "pls": result = "audio/x-scpls"; break;
			case "png": result = "image/png"; break;
			case "pnm": result = "image/x-portable-anymap"; break;
			case "pot": result = "application/vnd.ms-powerpoint"; break;
			case "ppm": result = "image/x-portable-pixmap"; break;
			// "pps" falls into "ppt", and "pot" gives the same type; the reverse gives "ppt".
			case "pps": 
			case "ppt": result = "application/vnd.ms-powerpoint"; break;
			case "prf": result = "application/pics-rules"; break;
			case "psd": result = "image/x-photoshop"; break;
			case "qtl": result = "application/x-quicktimeplayer"; break;
			case "ram": result = "audio/x-pn-realaudio"; break;
			case "rar": result = "application/rar"; break;
			case "ras": result = "image/x-cmu-raster"; break;
			case "rdf": result = "application/rdf+xml"; break;
			case "rgb": result = "image/x-rgb"; break;
			case "rss": result = "application/rss+xml"; break;
			case "rtf": result = "text/rtf"; break;
			case "rtx": result = "text/richtext"; break;
			case "sd2": result = "audio/x-sd2"; break;
			case "sda": result = "application/vnd.stardivision.draw"; break;
			case "sdc": result = "application/vnd.stardivision.calc"; break;
			// "sdd" falls through to "sdp"; the reverse of this type gives "sdd".
			case "sdd": 
			case "sdp": result = "application/vnd.stardivision.impress"; break;
			case "sdw": result = "application/vnd.stardivision.writer"; break;
			case "sgf": result = "application/x-go-sgf"; break;
			case "sgl": result = "application/vnd.stardivision.writer-global"; break;
			case "sid": result = "audio/prs.sid"; break;
			case "sit": result = "application/x-stuffit"; break;
			// Four labels share this single assignment. The reverse of "application/x-koan" gives
			// "skp".
			case "skd": 
			case "skm": 
			case "skp": 
			case "skt": result = "application/x-koan"; break;
			case "smf": result = "application/vnd.stardivision.math"; break;
			case "snd": result = "audio/basic"; break;
			// Gives the form without "x-"; mimeToExtension maps both futuresplash forms to "spl".
			case "spl": result = "application/futuresplash"; break;
			case "src": result = "application/x-wais-source"; break;
			case "stc": result = "application/vnd.sun.xml.calc.template"; break;
			case "std": result = "application/vnd.sun.xml.draw.template"; break;
			case "sti": result = "application/vnd.sun.xml.impress.template"; break;
			case "stl": result = "application/vnd.ms-pki.stl"; break;
			case "stw": result = "application/vnd.sun.xml.writer.template"; break;
			case "sty": result = "text/x-tex"; break;
			case "svg": result = "image/svg+xml"; break;
			case "swf": result = "application/x-shockwave-flash"; break;
			case "sxc": result = "application/vnd.sun.xml.calc"; break;
			case "sxd": result = "application/vnd.sun.xml.draw"; break;
			case "sxg": result = "application/vnd.sun.xml.writer.global"; break;
			case "sxi": result = "application/vnd.sun.xml.impress"; break;
			case "sxm": result = "application/vnd.sun.xml.math"; break;
			case "sxw": result = "application/vnd.sun.xml.writer"; break;
			case "tar": result = "application/x-tar"; break;
			case "taz": result = "application/x-gtar"; break;
			case "tcl": result = "text/x-tcl"; break;
			case "tex": result = "text/x-tex"; break;
			case "tgz": result = "application/x-gtar"; break;
			case "tif": result = "image/tiff"; break;
			case "tsp": result = "application/dsptype"; break;
			case "tsv": result = "text/tab-separated-values"; break;
			case "txt": result = "text/plain"; break;
			case "uls": result = "text/iuls"; break;
			case "vcd": result = "application/x-cdlink"; break;
			case "vcf": result = "text/x-vcard"; break;
			case "vcs": result = "text/x-vcalendar"; break;
			// "vor" shares its type with "sdw", and the reverse gives "sdw".
			case "vor": result = "application/vnd.stardivision.writer"; break;
			case "vsd": result = "application/vnd.visio"; break;
			case "wad": result = "application/x-doom"; break;
			case "wav": result = "audio/x-wav"; break;
			case "wax": result = "audio/x-ms-wax"; break;
			case "wma": result = "audio/x-ms-wma"; break;
			case "wmd": result = "application/x-ms-wmd"; break;
			case "wmv": result = "video/x-ms-wmv"; break;
			case "wmx": result = "video/x-ms-wmx"; break;
			case "wmz": result = "application/x-ms-wmz"; break;
			case "wvx": result = "video/x-ms-wvx"; break;
			case "xbm": result = "image/x-xbitmap"; break;
			case "xcf": result = "application/x-xcf"; break;
			// "xls" falls through to "xlt"; the reverse gives "xls".
			case "xls": 
			case "xlt": result = "application/vnd.ms-excel"; break;
			// "xmf" joins "kar", "mid" and "midi" under "audio/midi", which the reverse turns into
			// "mid".
			case "xmf": result = "audio/midi"; break;
			case "xml": result = "text/xml"; break;
			case "xpm": result = "image/x-xpixmap"; break;
			case "xwd": result = "image/x-xwindowdump"; break;
			case "zip": result = "application/zip"; break;
			// Gives the video type. In the other direction "3gpp" comes only from "audio/3gpp", so
			// "audio/3gpp" becomes "video/3gpp" after a round trip.
			case "3gpp": result = "video/3gpp"; break;
			// "aifc" falls through to "aiff"; "aif" also gives "audio/x-aiff" and is what the
			// reverse produces.
			case "aifc": 
			case "aiff": result = "audio/x-aiff"; break;
			case "book": result = "application/x-maker"; break;
			case "chrt": result = "application/x-kchart"; break;
			case "cpio": result = "application/x-cpio"; break;
			case "diff": result = "text/plain"; break;
			case "djvu": result = "image/vnd.djvu"; break;
			case "docx": result = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; break;
			case "dotx": result = "application/vnd.openxmlformats-officedocument.wordprocessingml.template"; break;
			case "flac": result = "application/x-flac"; break;
			case "gtar": result = "application/x-gtar"; break;
			case "html": result = "text/html"; break;
			case "iges": result = "model/iges"; break;
			case "java": result = "text/x-java"; break;
			case "jpeg": result = "image/jpeg"; break;
			case "mesh": result = "model/mesh"; break;
			case "midi": result = "audio/midi"; break;
			case "mpeg": result = "video/mpeg"; break;
			case "mpga": result = "audio/mpeg"; break;
			case "mxmf": result = "audio/mobile-xmf"; break;
			case "phps": result = "text/text"; break;
			case "potx": result = "application/vnd.openxmlformats-officedocument.presentationml.template"; break;
			case "ppsx": result = "application/vnd.openxmlformats-officedocument.presentationml.slideshow"; break;
			case "pptx": result = "application/vnd.openxmlformats-officedocument.presentationml.presentation"; break;
			case "roff": result = "application/x-troff"; break;
			case "shar": result = "application/x-shar"; break;
			// "silo", "mesh" and "msh" all give "model/mesh"; the reverse gives "msh".
			case "silo": result = "model/mesh"; break;
			case "sisx": result = "x-epoc/x-sisx-app"; break;
			// Compressed "svgz" shares "image/svg+xml" with "svg"; the reverse gives "svg".
			case "svgz": result = "image/svg+xml"; break;
			case "texi": result = "application/x-texinfo"; break;
			case "text": result = "text/plain"; break;
			case "tiff": result = "image/tiff"; break;
			case "wbmp": result = "image/vnd.wap.wbmp"; break;
			case "udeb": result = "application/x-debian-package"; break;
			case "xlsx": result = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; break;
			case "xltx": result = "application/vnd.openxmlformats-officedocument.spreadsheetml.template"; break;
			case "bcpio": result = "application/x-bcpio"; break;
			// "fbdoc" falls into "frame". Both join "fb", "frm", "book" and "maker" under
			// "application/x-maker".
			case "fbdoc": 
			case "frame": result = "application/x-maker"; break;
			case "latex": result = "application/x-latex"; break;
			case "maker": result = "application/x-maker"; break;
			case "movie": result = "video/x-sgi-movie"; break;
			case "mpega": result = "audio/mpeg"; break;
			// This is the one label containing a dot, so it matches only when the whole argument
			// is "pcf.z" in any case. A caller that passes only the text after the final dot sends
			// "z", which has no label and returns null.
			case "pcf.z": result = "application/x-font"; break;
			case "ustar": result = "application/x-ustar"; break;
			case "xhtml": result = "application/xhtml+xml"; break;
			// There is no default branch, so an unmatched value skips every case and leaves result
			// null.
			case "gnumeric": result = "application/x-gnumeric"; break;
		}

		// A non-null result is one of the type strings above, exactly as written and always
		// lowercase. Null means no label matched.
		return result;
	}
}
