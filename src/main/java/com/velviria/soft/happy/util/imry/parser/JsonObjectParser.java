package com.velviria.soft.happy.util.imry.parser;

import com.google.gson.stream.JsonReader;
import com.sea_monster.exception.InternalException;
import com.sea_monster.exception.ParseException;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 解析器: turns a JSON response into T; the response headers are handed over first.
 */
public abstract class JsonObjectParser<T> {

	public abstract T jsonParse(JsonReader reader) throws JSONException, IOException, ParseException,
			InternalException;

	public abstract void onHeaderParsed(Header[] headers);
}
