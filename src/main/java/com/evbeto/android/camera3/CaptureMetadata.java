/*
 * Parses a JPEG byte buffer once with Sanselan and exposes its EXIF exposure values plus an XMP
 * rendering of its tags. The constructor keeps the metadata only when the parser reports JPEG.
 * Every getter reads through readTag and returns -1 when the tag is absent or unreadable.
 * toXmpString needs the Context from the two-argument constructor to turn tag numbers into element
 * names through string resources.
 */
package com.evbeto.android.camera3;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;

import app.camera3.StringIds;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.xmlpull.v1.XmlSerializer;

public class CaptureMetadata {

	/**
	 * Set only by the two-argument constructor; without it every tag lookup in toXmpString fails
	 * inside its per-tag catch, so no tag element is written.
	 */
	private Context context;
	/**
	 * Stays null when the buffer parses as something other than JPEG; readTag and toXmpString then
	 * fall into their catch blocks and give null and "" respectively.
	 */
	private JpegImageMetadata metadata;

	CaptureMetadata(byte[] buffer) throws ImageReadException, IOException {
		IImageMetadata metadata = Sanselan.getMetadata(buffer);
		if (metadata instanceof JpegImageMetadata) {
			this.metadata = (JpegImageMetadata) metadata;
		}
	}

	CaptureMetadata(byte[] buffer, Context context) throws ImageReadException, IOException {
		this(buffer);
		this.context = context;
	}

	/**
	 * Any lookup failure, including a null metadata field, comes back as null, so callers only
	 * need a null check.
	 */
	private TiffField readTag(TagInfo key) {
		try {
			return metadata.findEXIFValue(key);
		} catch(Exception e) {
			return null;
		}
	}

	public double getFNumber() {
		double fNumber = -1.0;
		TiffField f = readTag(ExifTagConstants.EXIF_TAG_FNUMBER);
		if (f != null) {
			try {
				fNumber = f.getDoubleValue();
			} catch (ImageReadException e) {
				fNumber = -1.0;
				e.printStackTrace();
			}
		}
		return fNumber;
	}

	/**
	 * Returns the reciprocal of the stored exposure time, so 0.004 s gives 250; -1 when missing or
	 * unreadable.
	 */
	public double getExposureTime() {
		double exposureTime = -1.0;
		TiffField t = readTag(ExifTagConstants.EXIF_TAG_EXPOSURE_TIME);
		if (t != null) {
			try {
				exposureTime = 1.0 / t.getDoubleValue();
			} catch (ImageReadException e) {
				exposureTime = -1.0;
				e.printStackTrace();
			}
		}
		return exposureTime;
	}

	public int getIsoSpeed() {
		int isoSpeed = -1;
		TiffField i = readTag(ExifTagConstants.EXIF_TAG_ISO);
		if (i != null) {
			try {
				isoSpeed = i.getIntValue();
			} catch (ImageReadException e) {
				isoSpeed = -1;
				e.printStackTrace();
			}
		}
		return isoSpeed;
	}

	/**
	 * Returns the raw EXIF orientation code from the tag, not an angle in degrees; -1 when missing
	 * or unreadable.
	 */
	public int getRotation() {
		int rotation = -1;
		TiffField o = readTag(ExifTagConstants.EXIF_TAG_ORIENTATION);
		if (o != null) {
			try {
				rotation = o.getIntValue();
			} catch (ImageReadException e) {
				rotation = -1;
				e.printStackTrace();
			}
		}
		return rotation;
	}

	/**
	 * 
	 * Serializes the EXIF fields of the picture as an XMP document and
	 * returns it, or an empty string on failure.
	 * 
	 */
	public String toXmpString() {

		// get file descriptor
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);

			// insert fields using xmp format
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			// These three elements are opened here and closed in reverse order after the loop, so
			// the tag loop has to stay between them.
			serializer.startTag("", "x:xmpmeta");
			serializer.attribute("", "xmlns:x", "adobe:ns:meta/");
			serializer.attribute("", "x:xmptk", "Camera FV-5");
			serializer.startTag("", "rdf:RDF");
			serializer.attribute("", "xmlns:rdf",
					"http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			serializer.startTag("", "rdf:Description");
			serializer.attribute("", "rdf:about", "");
			serializer.attribute("", "xmlns:exif",
					"http://ns.adobe.com/exif/1.0/");

			// insert the exif tags
			for (Object o : metadata.getItems()) {
				if (o instanceof TiffImageMetadata.Item == false) {
					continue;
				}
				TiffImageMetadata.Item entry = (TiffImageMetadata.Item) o;
				TiffField value = entry.getTiffField();
				try {
					Class<?>stringIdClass = StringIds.class;
					// Each tag number maps to a public static int field on StringIds named
					// exif_tag_<number>, so tag 271 is looked up as exif_tag_271; that field holds
					// a string resource id whose text becomes the element name, and the body is
					// Sanselan's readable value description.
					Field field = stringIdClass.getField(String.format("exif_tag_%d", value.tag));
					int id = field.getInt(null);
					String exifTag = context.getString(id);
					serializer.startTag("", String.format("exif:%s", exifTag));
					serializer.text(value.getValueDescription());
					serializer.endTag("", String.format("exif:%s", exifTag));
				} catch (Exception e) {
					// tags without a known XMP name are skipped
				}
			}

			// close the document
			serializer.endTag("", "rdf:Description");
			serializer.endTag("", "rdf:RDF");
			serializer.endTag("", "x:xmpmeta");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
