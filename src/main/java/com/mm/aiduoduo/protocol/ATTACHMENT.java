/*
 * Describes one attachment: its reference, width, height, media type and aid.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class ATTACHMENT extends  Model{
	public String attachment;
	public int width;
	public int height;
	public int mediatype;
	public String aid;
}
