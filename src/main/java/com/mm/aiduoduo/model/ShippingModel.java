/*
 * Picks a shipping method out of a list by whether its name contains the pay-on-delivery marker
 * "到付". One helper returns the first method with the marker and the other returns the first
 * without it.
 */
package com.mm.aiduoduo.model;

import com.mm.aiduoduo.protocol.SHIPPING;

import java.util.Iterator;
import java.util.List;

public class ShippingModel {
	/**
	 * Returns the first method whose name contains the marker, or null for a null list, an empty
	 * list, or no match. When several match, list order decides.
	 */
	public static SHIPPING codShipping(List<SHIPPING> shipping_list) {
		SHIPPING result = null;
		if( shipping_list != null && shipping_list.size() > 0 ) {
			for (Iterator iterator = shipping_list.iterator(); iterator.hasNext();) {
				SHIPPING shipping = (SHIPPING) iterator.next();
				if (shipping.shipping_name.contains("到付")) {
					result = shipping;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * The mirror of codShipping: returns the first method whose name lacks the marker, or null if
	 * every name has it.
	 */
	public static SHIPPING normalShipping(List<SHIPPING> shipping_list) {
		SHIPPING result = null;
		if( shipping_list != null && shipping_list.size() > 0 ) {
			for (Iterator iterator = shipping_list.iterator(); iterator.hasNext();) {
				SHIPPING shipping = (SHIPPING) iterator.next();
				if (!shipping.shipping_name.contains("到付")) {
					result = shipping;
					break;
				}
			}
		}
		return result;
	}
	
}
