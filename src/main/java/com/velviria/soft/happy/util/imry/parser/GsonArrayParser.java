/*
 * Turns a JSON stream into an ArrayList of elements, using the generic list type carried by the
 * TypeToken given at construction.
 */
package com.velviria.soft.happy.util.imry.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sea_monster.exception.InternalException;
import com.sea_monster.exception.ParseException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 封装了Gson对象，将返回值转为ArrayList<T>
 */
public class GsonArrayParser<T extends Serializable> extends
		JsonObjectParser<ArrayList<T>> {
	Gson gson = new Gson();
	/**
	 * Needed because erasure hides T at runtime, so Gson learns the element class from this token.
	 */
	TypeToken<ArrayList<T>> type;

	public GsonArrayParser(TypeToken<ArrayList<T>> type) {
		this.type = type;
	}

	@Override
	public ArrayList<T> jsonParse(JsonReader response) throws JSONException,
			IOException, ParseException, InternalException {
	 
		// Malformed input surfaces as Gson's own unchecked exceptions, not the declared ones.
		return gson.fromJson(response, type.getType());
	}

 
	/**
	 * Response headers are ignored.
	 */
	@Override
	public void onHeaderParsed(Header[] headers) {
	}

}
