package com.ralsavia.folioreader.overlay;

import android.net.Uri;

import com.ralsavia.folioreader.Folio.ContentType;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.spine.SpineItem;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OverlayAsset extends SpineItem {
	private final Span size;
	private final ContentType assetType;
	private final Uri assetUri;
	private final String tag;
	
	
	public Span getSize() {
		return size;
	}
	
	public Uri getUri() {
		return assetUri;
	}

	
	public OverlayAsset(Overlay parent, Element def, Element alternates) {
		super(parent, def);
		
		itemId = def.getAttribute("id");
		
		// if the screen density requires alternate resources, resolve them
		if (RalsaviaUtilities.getScreenDensity() >= 2.0) {
			String source = resolveSource(def, alternates);
			this.assetUri = getContentStack().resolveUri(source, false);
		} else {
			// if not, get the original asset
			this.assetUri = getContentStack().resolveUri(def.getTextContent(), false);
		}
		
		this.assetType = XmlAttributes.getEnumAttribute(def, "type", ContentType.RASTER, ContentType.class);
		this.tag = def.getAttribute("tag");
		double width = XmlAttributes.getDoubleAttribute(def, "width", 0);
		double height = XmlAttributes.getDoubleAttribute(def, "height", 0);
		this.size = new Span(width, height);
	}

	@Override
	public ContentType getType() {
		return assetType;
	}

	@Override
	public float getWidth() {
		return (float) size.getStart();
	}

	@Override
	public float getHeight() {
		return (float)size.getEnd();
	}

	@Override
	public String getPath() {
		return assetUri.toString();
	}
	
	public String getTag() {
		return this.tag;
	}
	
	
	private String resolveSource(Element def, Element alternates) {
	
		String source = def.getTextContent();
		
		// overlayAssetAlternates element may or may not be available
		if (alternates != null) {
			// get the base path for alternates, used to replace the base path of the origin resource
			String basePath = alternates.getAttribute("basePath");
			// if we have a basic folder path as base path, it means
			// we can have an alternate folder location to try
			if (!StringUtils.isEmpty(basePath)) {
				// now let's see if we have an alternate folder path for this device
				String alternatePath = "";
				// take the last matching path
				NodeList assetAlternates = alternates.getElementsByTagName("overlayAssetAlternate");
				// loop around alternates assets
				for (int i = 0; i < assetAlternates.getLength(); i++) {
					
					Element alternate = (Element) assetAlternates.item(i);
					
					float density = (float) XmlAttributes.getDoubleAttribute(alternate, "scale", 0);
					
					if (RalsaviaUtilities.getScreenDensity() >= density) {
						alternatePath = alternate.getAttribute("path");
					}
					
				}
				// it means we have a density specific path, so replace the base path
				if (!StringUtils.isEmpty(alternatePath)) {
					source = source.replace(basePath, alternatePath);
				}
			}
			
		}
		
		return source;
	}
}
