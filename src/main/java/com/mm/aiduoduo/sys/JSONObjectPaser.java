/*
 * Fills objects from JSON by reflection. For each public non-static field, parseItem reads the
 * JSON value under the same name, converting primitives and strings and recursing for nested
 * objects and lists. parseList applies this to each array element, or reads each element as a
 * string when cls is String.
 */
package com.mm.aiduoduo.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按字段名把JSON填进对象：JSON的键对应类的public字段，
 * 支持 int/long/float/double/boolean/String、嵌套对象，以及对象或字符串的 List/ArrayList
 */
public class JSONObjectPaser {

	public <T> List<T> parseList(JSONArray arr, Class<T> cls) throws Exception {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < arr.length(); i++) {
			items.add(cls == String.class ? cls.cast(arr.getString(i)) : parseItem(arr.getJSONObject(i), cls));
		}
		return items;
	}

	public <T> T parseItem(JSONObject obj, Class<T> cls) throws Exception {
		if (obj == null)
			return null;
		// cls needs an accessible no-argument constructor, or newInstance throws.
		T item = cls.newInstance();
		for (Field field : cls.getFields()) {
			String name = field.getName();
			// Absent keys and JSON null keep the field default. For example, with no price key a
			// String field stays null and an int stays 0.
			if (Modifier.isStatic(field.getModifiers()) || !obj.has(name) || obj.isNull(name))
				continue;
			Class<?> type = field.getType();
			if (type == int.class)
				field.setInt(item, obj.optInt(name));
			else if (type == long.class)
				field.setLong(item, obj.optLong(name));
			else if (type == float.class)
				field.setFloat(item, (float) obj.optDouble(name, 0));
			else if (type == double.class)
				field.setDouble(item, obj.optDouble(name, 0));
			else if (type == boolean.class)
				field.setBoolean(item, obj.optBoolean(name));
			else if (type == String.class)
				field.set(item, obj.getString(name));
			else if (List.class.isAssignableFrom(type))
				field.set(item, parseList(obj.getJSONArray(name),
						(Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]));
			else
				field.set(item, parseItem(obj.getJSONObject(name), type));
		}
		return item;
	}
}
