// Stand-in for the hotel extranet server that the app talks to: a small HTTP server on this
// machine. Its state lives in memory, seeded from stubs/extranet/seed.json (dates there may be
// given as "today", "today+N" or "today-N"); every answer is computed from that state and the
// request, and updates change what later reads return. Sign-in sets a session cookie; every call
// but sign-in, the properties and the device calls answers 401 without a session.
//
// Start it alone:  java -cp target/classes:<gson jar> extranet.ExtranetServer
// Settings: -Dextranet.port (default 8471, the port of the app's *_url strings) and
// -Dextranet.seed (default stubs/extranet/seed.json).
package extranet;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ExtranetServer {

	private static final String COOKIE = "EXTRANET_SESSION";

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");

	private JsonObject seed;
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> hotels = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> bookings = new ArrayList<JsonObject>();
	private final List<JsonObject> promotions = new ArrayList<JsonObject>();
	/** rmid|date -> {rooms, release hours} changed by updates; other dates use the room type's seed. */
	private final Map<String, int[]> inventory = new HashMap<String, int[]>();
	/** rtid|date -> {single net, single sell, double net, double sell} changed by updates. */
	private final Map<String, double[]> rates = new HashMap<String, double[]>();
	/** Registered devices by token. */
	public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	private int nextPromotionId;

	public ExtranetServer(int port, Path seedFile) throws IOException {
		load(seedFile);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/extranet/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("extranet.port", 8471);
		new ExtranetServer(port, Paths.get(System.getProperty("extranet.seed", "stubs/extranet/seed.json")));
		System.out.println("Extranet stand-in listening on http://localhost:" + port + "/extranet/");
	}

	/** Replaces the whole state with the seed file's, signing everybody out. */
	public synchronized void load(Path seedFile) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
		sessions.clear();
		hotels.clear();
		bookings.clear();
		promotions.clear();
		inventory.clear();
		rates.clear();
		devices.clear();
		for (JsonElement hotel : seed.getAsJsonArray("hotels")) {
			hotels.put(str(hotel.getAsJsonObject(), "id"), hotel.getAsJsonObject());
		}
		for (JsonElement booking : seed.getAsJsonArray("bookings")) {
			bookings.add(resolveDates(booking.deepCopy()).getAsJsonObject());
		}
		nextPromotionId = 1;
		for (JsonElement promotion : seed.getAsJsonArray("promotions")) {
			JsonObject p = resolveDates(promotion.deepCopy()).getAsJsonObject();
			promotions.add(p);
			nextPromotionId = Math.max(nextPromotionId, Integer.parseInt(str(p, "id")) + 1);
		}
	}

	public void stop() {
		server.stop(0);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/extranet/".length());
			Map<String, String> params = params(exchange);
			Object answer;
			synchronized (this) {
				if (path.equals("login")) {
					answer = login(exchange, params);
				} else if (path.equals("properties")) {
					JsonObject properties = new JsonObject();
					properties.add("properties", seed.get("properties"));
					answer = properties;
				} else if (path.startsWith("device/")) {
					answer = device(path, params.get("body"));
				} else {
					JsonObject user = sessions.get(cookie(exchange));
					if (user == null) {
						throw new Status(401, "401 Unauthorized: sign in first");
					}
					answer = call(path, user, params);
				}
			}
			send(exchange, 200, gson.toJson(answer));
		} catch (Status status) {
			send(exchange, status.code, status.getMessage());
		} catch (RuntimeException e) {
			send(exchange, 400, "400 Bad request: " + e);
		}
	}

	private Object call(String path, JsonObject user, Map<String, String> params) {
		if (path.equals("hotels")) {
			return hotelList(user);
		} else if (path.equals("policies")) {
			return seed.get("policies");
		} else if (path.equals("bookings")) {
			return bookingList(user, params);
		} else if (path.equals("bookings/confirm")) {
			return updateBooking(user, params.get("id"), "rs", params.get("reservationStatus"));
		} else if (path.equals("bookings/noshow")) {
			return updateBooking(user, params.get("id"), "bs", "N");
		} else if (path.equals("inventory")) {
			return inventory(hotel(user, params.get("hotel-id")), params.get("rmid"));
		} else if (path.equals("inventory/update")) {
			return updateInventory(hotel(user, params.get("hotelId")), params);
		} else if (path.equals("rates")) {
			return rates(hotel(user, params.get("hotel-id")), params.get("rmid"), params.get("rtid"));
		} else if (path.equals("rates/update")) {
			return updateRate(user, params);
		} else if (path.equals("promotions")) {
			return promotionList(hotel(user, params.get("hotel-id")));
		} else if (path.equals("promotions/detail")) {
			return promotion(user, params.get("id"));
		} else if (path.equals("promotions/create")) {
			JsonObject promotion = new JsonObject();
			promotion.addProperty("id", String.valueOf(nextPromotionId++));
			promotion.addProperty("hid", str(hotel(user, params.get("hotelId")), "id"));
			promotion.addProperty("desc", "");
			promotion.addProperty("ty", params.containsKey("ruleType") ? params.get("ruleType") : "DISCOUNT");
			editPromotion(promotion, params);
			promotions.add(promotion);
			return ok();
		} else if (path.equals("promotions/update")) {
			editPromotion(promotion(user, params.get("id")), params);
			return ok();
		}
		throw new Status(404, "404 Not found: " + path);
	}

	// ---------------------------------------------------------------- sign-in, hotels

	private Object login(HttpExchange exchange, Map<String, String> params) {
		for (JsonElement element : seed.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (str(user, "email").equalsIgnoreCase(params.get("username"))
					&& str(user, "password").equals(params.get("password"))) {
				String session = UUID.randomUUID().toString();
				sessions.put(session, user);
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
				JsonObject answer = new JsonObject();
				JsonObject userAnswer = new JsonObject();
				userAnswer.addProperty("id", str(user, "id"));
				answer.add("user", userAnswer);
				return answer;
			}
		}
		throw new Status(401, "401 Unauthorized: wrong username or password");
	}

	private JsonArray hotelList(JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement id : user.getAsJsonArray("hotels")) {
			JsonObject hotel = hotels.get(id.getAsString());
			JsonObject item = new JsonObject();
			item.addProperty("k", str(hotel, "id"));
			item.addProperty("v", str(hotel, "name"));
			JsonArray roomTypes = new JsonArray();
			for (JsonElement rt : hotel.getAsJsonArray("roomTypes")) {
				JsonObject roomType = new JsonObject();
				for (String key : new String[] {"rmid", "rmnm", "status"}) {
					roomType.add(key, rt.getAsJsonObject().get(key));
				}
				JsonArray ratePlans = new JsonArray();
				for (JsonElement rate : rt.getAsJsonObject().getAsJsonArray("rates")) {
					JsonObject ratePlan = new JsonObject();
					for (String key : new String[] {"rtid", "rtnm", "status"}) {
						ratePlan.add(key, rate.getAsJsonObject().get(key));
					}
					ratePlans.add(ratePlan);
				}
				roomType.add("rates", ratePlans);
				roomTypes.add(roomType);
			}
			item.add("rt", roomTypes);
			list.add(item);
		}
		return list;
	}

	/** The user's hotel with that id; another hotel's id is refused. */
	private JsonObject hotel(JsonObject user, String id) {
		for (JsonElement own : user.getAsJsonArray("hotels")) {
			if (own.getAsString().equals(id)) {
				return hotels.get(id);
			}
		}
		throw new Status(403, "403 Forbidden: not your hotel: " + id);
	}

	private JsonObject roomType(JsonObject hotel, String rmid) {
		for (JsonElement rt : hotel.getAsJsonArray("roomTypes")) {
			if (str(rt.getAsJsonObject(), "rmid").equals(rmid)) {
				return rt.getAsJsonObject();
			}
		}
		throw new Status(404, "404 Not found: room type " + rmid);
	}

	// ---------------------------------------------------------------- bookings

	private JsonObject bookingList(JsonObject user, Map<String, String> params) {
		List<String> statuses = params.containsKey("reservationStatus")
				? java.util.Arrays.asList(params.get("reservationStatus").split(",")) : null;
		Date from = params.containsKey("dateFrom") ? date(params.get("dateFrom")) : null;
		Date to = params.containsKey("dateTo") ? date(params.get("dateTo")) : null;
		JsonArray list = new JsonArray();
		for (JsonObject booking : bookings) {
			Date chkIn = date(str(booking, "chkIn"));
			if (!user.getAsJsonArray("hotels").contains(booking.get("hid"))
					|| (statuses != null && !statuses.contains(str(booking, "rs")))
					|| ("N".equals(params.get("bookingStatus")) && !"N".equals(str(booking, "bs")))
					|| (from != null && chkIn.before(from)) || (to != null && chkIn.after(to))) {
				continue;
			}
			JsonObject item = booking.deepCopy();
			JsonObject hotel = hotels.get(str(booking, "hid"));
			item.addProperty("hn", str(hotel, "name"));
			item.addProperty("cy", str(hotel, "city"));
			list.add(item);
		}
		JsonObject answer = new JsonObject();
		answer.add("hbl", list);
		return answer;
	}

	private JsonObject updateBooking(JsonObject user, String id, String key, String value) {
		for (JsonObject booking : bookings) {
			if (str(booking, "id").equals(id)) {
				hotel(user, str(booking, "hid"));
				if (key.equals("rs") && !value.equals("CONFIRMED") && !value.equals("SOLDOUT")) {
					throw new Status(400, "400 Bad request: reservation status " + value);
				}
				booking.addProperty(key, value);
				return ok();
			}
		}
		throw new Status(404, "404 Not found: booking " + id);
	}

	// ---------------------------------------------------------------- inventory

	/** Today up to the end of the month two ahead: the calendar's window. */
	private List<String> window() {
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 2);
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		List<String> dates = new ArrayList<String>();
		for (Calendar c = Calendar.getInstance(); !c.after(end); c.add(Calendar.DATE, 1)) {
			dates.add(day.format(c.getTime()));
		}
		return dates;
	}

	private int[] inventoryOn(JsonObject roomType, String date) {
		int[] value = inventory.get(str(roomType, "rmid") + "|" + date);
		return value != null ? value
				: new int[] {roomType.get("rooms").getAsInt(), roomType.get("releaseHours").getAsInt()};
	}

	private JsonObject inventory(JsonObject hotel, String rmid) {
		JsonObject roomType = roomType(hotel, rmid);
		JsonObject days = new JsonObject();
		for (String date : window()) {
			int[] value = inventoryOn(roomType, date);
			JsonObject item = new JsonObject();
			item.addProperty("avail", String.valueOf(value[0]));
			item.addProperty("rt", String.valueOf(value[1]));
			item.addProperty("sold", "0");
			item.addProperty("date", date);
			days.add(date, item);
		}
		JsonObject room = new JsonObject();
		room.addProperty("rmid", rmid);
		room.addProperty("rmnm", str(roomType, "rmnm"));
		room.add("inv", days);
		JsonObject rmInv = new JsonObject();
		rmInv.add(rmid, room);
		JsonObject answer = new JsonObject();
		answer.add("rmInv", rmInv);
		return answer;
	}

	private JsonObject updateInventory(JsonObject hotel, Map<String, String> params) {
		List<JsonObject> roomTypes = new ArrayList<JsonObject>();
		if ("on".equals(params.get("applyAllRoomTypes"))) {
			for (JsonElement rt : hotel.getAsJsonArray("roomTypes")) {
				roomTypes.add(rt.getAsJsonObject());
			}
		} else {
			roomTypes.add(roomType(hotel, params.get("roomTypeId")));
		}
		int rooms = Integer.parseInt(params.get("invRoomCount"));
		int release = Integer.parseInt(params.get("invReleaseHours"));
		Date from = date(params.get("invFromDate"));
		Date to = date(params.get("invToDate"));
		if (rooms < 0 || release < 0 || to.before(from)) {
			throw new Status(400, "400 Bad request: inventory update");
		}
		Calendar c = Calendar.getInstance();
		for (c.setTime(from); !c.getTime().after(to); c.add(Calendar.DATE, 1)) {
			for (JsonObject roomType : roomTypes) {
				inventory.put(str(roomType, "rmid") + "|" + day.format(c.getTime()), new int[] {rooms, release});
			}
		}
		return ok();
	}

	// ---------------------------------------------------------------- rates

	/** The hotel that owns the rate plan, and the rate plan, by its id. */
	private JsonObject[] ratePlan(String rtid) {
		for (JsonObject hotel : hotels.values()) {
			for (JsonElement rt : hotel.getAsJsonArray("roomTypes")) {
				for (JsonElement rate : rt.getAsJsonObject().getAsJsonArray("rates")) {
					if (str(rate.getAsJsonObject(), "rtid").equals(rtid)) {
						return new JsonObject[] {hotel, rate.getAsJsonObject()};
					}
				}
			}
		}
		throw new Status(404, "404 Not found: rate " + rtid);
	}

	private double[] rateOn(JsonObject ratePlan, String date) {
		double[] value = rates.get(str(ratePlan, "rtid") + "|" + date);
		return value != null ? value : new double[] {ratePlan.get("singleNet").getAsDouble(),
				ratePlan.get("singleSell").getAsDouble(), ratePlan.get("doubleNet").getAsDouble(),
				ratePlan.get("doubleSell").getAsDouble()};
	}

	private JsonObject rates(JsonObject hotel, String rmid, String rtid) {
		JsonObject[] owner = ratePlan(rtid);
		JsonObject ratePlan = owner[1];
		if (owner[0] != hotel) {
			throw new Status(404, "404 Not found: rate " + rtid);
		}
		boolean net = hotel.get("netRates").getAsBoolean();
		JsonObject days = new JsonObject();
		for (String date : window()) {
			double[] value = rateOn(ratePlan, date);
			JsonObject item = new JsonObject();
			item.addProperty("id", rtid + date.substring(6) + date.substring(3, 5) + date.substring(0, 2));
			item.addProperty("s_rate", amount(net ? value[0] : value[1]));
			item.addProperty("dbl_rate", amount(net ? value[2] : value[3]));
			item.addProperty("s_nr", amount(value[0]));
			item.addProperty("s_sr", amount(value[1]));
			item.addProperty("dbl_nr", amount(value[2]));
			item.addProperty("dbl_sr", amount(value[3]));
			days.add(date, item);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("nr", String.valueOf(net));
		answer.addProperty("hotelId", str(hotel, "id"));
		answer.addProperty("rmid", rmid);
		answer.addProperty("rtid", rtid);
		answer.add("rates", days);
		return answer;
	}

	/** The entry id is the rate plan id followed by the date as yyyyMMdd. */
	private JsonObject updateRate(JsonObject user, Map<String, String> params) {
		String id = params.get("id");
		String rtid = id.substring(0, id.length() - 8);
		JsonObject[] owner = ratePlan(rtid);
		hotel(user, str(owner[0], "id"));
		boolean net = owner[0].get("netRates").getAsBoolean();
		double single = Double.parseDouble(params.get("singlePersonRate"));
		double dbl = Double.parseDouble(params.get("doublePersonRate"));
		if (single < 1 || dbl < 1) {
			throw new Status(400, "400 Bad request: rate below 1");
		}
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(id.substring(id.length() - 8)));
		} catch (ParseException e) {
			throw new Status(400, "400 Bad request: rate id " + id);
		}
		int days = Integer.parseInt(params.get("paxappliableDays"));
		for (int i = 0; i <= days; i++, c.add(Calendar.DATE, 1)) {
			double[] value = rateOn(owner[1], day.format(c.getTime())).clone();
			value[net ? 0 : 1] = single;
			value[net ? 2 : 3] = dbl;
			rates.put(rtid + "|" + day.format(c.getTime()), value);
		}
		return ok();
	}

	// ---------------------------------------------------------------- promotions

	private JsonArray promotionList(JsonObject hotel) {
		JsonArray list = new JsonArray();
		for (JsonObject promotion : promotions) {
			if (!str(promotion, "hid").equals(str(hotel, "id"))) {
				continue;
			}
			JsonObject item = new JsonObject();
			for (String key : new String[] {"id", "nm", "desc", "ty", "pty", "status"}) {
				item.add(key, promotion.get(key));
			}
			item.addProperty("fr", str(promotion.getAsJsonObject("booking_dt"), "fr"));
			item.addProperty("to", str(promotion.getAsJsonObject("booking_dt"), "to"));
			item.addProperty("applicability", discountText(promotion));
			list.add(item);
		}
		return list;
	}

	private String discountText(JsonObject promotion) {
		String discount = str(promotion.getAsJsonArray("apl").get(0).getAsJsonObject(), "dis");
		return "PERCENTAGE".equals(str(promotion, "dis_ty")) ? discount + "% off" : "Flat " + discount + " off";
	}

	private JsonObject promotion(JsonObject user, String id) {
		for (JsonObject promotion : promotions) {
			if (str(promotion, "id").equals(id)) {
				hotel(user, str(promotion, "hid"));
				return promotion;
			}
		}
		throw new Status(404, "404 Not found: promotion " + id);
	}

	/** Applies the fields that the create and edit forms post. */
	private void editPromotion(JsonObject promotion, Map<String, String> params) {
		promotion.addProperty("status", "on".equals(params.get("active")) ? "A" : "D");
		if (params.containsKey("promoType")) {
			promotion.addProperty("pty", params.get("promoType"));
		}
		copy(params, "leadDays_fromTag", promotion, "ap_fr");
		copy(params, "leadDays_toTag", promotion, "ap_to");
		copy(params, "leadHours_fromTag", promotion, "lm_fr");
		copy(params, "leadHours_toTag", promotion, "lm_to");
		if (params.containsKey("isQuickey")) {
			promotion.addProperty("qk", String.valueOf("on".equals(params.get("isQuickey"))));
		}
		if (params.containsKey("numberOfNights_tag")) {
			promotion.add("nights_fr", nights(params.get("numberOfNights_tag"), params.get("numberOfNights_compareTag")));
			promotion.add("nights", nights(params.get("numberOfNights_toTag"), params.get("numberOfNights_compareTag")));
		}
		copy(params, "cancelPolicy", promotion, "policy_id");
		copy(params, "rateType", promotion, "rty");
		if (params.containsKey("allNightRate")) {
			int discount = Integer.parseInt(params.get("allNightRate"));
			boolean percent = "%".equals(params.get("rateTypeAll"));
			if (discount < 1 || (percent && discount > 100)) {
				throw new Status(400, "400 Bad request: discount " + discount);
			}
			JsonObject applicability = new JsonObject();
			applicability.addProperty("dis", String.valueOf(discount));
			JsonArray list = new JsonArray();
			list.add(applicability);
			promotion.add("apl", list);
			promotion.addProperty("dis_ty", percent ? "PERCENTAGE" : "FLAT");
		}
		promotion.add("stay_dt", dates(params, "rateRuleDateStayIn", promotion.getAsJsonObject("stay_dt")));
		promotion.add("booking_dt", dates(params, "rateRuleDateBooking", promotion.getAsJsonObject("booking_dt")));
		if (!promotion.has("nm")) {
			String name = str(promotion, "pty").replace("_OFFER", "").replace('_', ' ') + " " + discountText(promotion);
			promotion.addProperty("nm", name);
			promotion.addProperty("tag", name);
		}
	}

	private static void copy(Map<String, String> params, String param, JsonObject promotion, String key) {
		if (params.containsKey(param)) {
			promotion.addProperty(key, params.get(param));
		}
	}

	private static JsonObject nights(String count, String check) {
		JsonObject nights = new JsonObject();
		nights.addProperty("ty", "NIGHTS");
		nights.addProperty("chk", check);
		nights.addProperty("count", count);
		return nights;
	}

	private JsonObject dates(Map<String, String> params, String prefix, JsonObject old) {
		JsonObject range = old == null ? new JsonObject() : old;
		if (params.containsKey(prefix + ".fromDate")) {
			range.addProperty("fr", day.format(date(params.get(prefix + ".fromDate"))));
			range.addProperty("to", day.format(date(params.get(prefix + ".toDate"))));
		}
		return range;
	}

	// ---------------------------------------------------------------- devices

	private JsonObject device(String path, String body) {
		JsonObject device = JsonParser.parseString(body).getAsJsonObject();
		String token = str(device, "device_token");
		if (path.equals("device/register")) {
			if (device.has("old_token")) {
				devices.remove(str(device, "old_token"));
			}
			devices.put(token, device);
		} else if (path.equals("device/update")) {
			JsonObject known = devices.containsKey(token) ? devices.get(token) : device;
			for (Map.Entry<String, JsonElement> field : device.entrySet()) {
				known.add(field.getKey(), field.getValue());
			}
			devices.put(token, known);
		} else {
			throw new Status(404, "404 Not found: " + path);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "Successful");
		return answer;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "Successful");
		return answer;
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private Date date(String text) {
		try {
			day.setLenient(false);
			return day.parse(text);
		} catch (ParseException e) {
			throw new Status(400, "400 Bad request: date " + text);
		}
	}

	private static String amount(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** Turns "today", "today+N" and "today-N" anywhere in the seed into dd/MM/yyyy dates. */
	private JsonElement resolveDates(JsonElement element) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
				field.setValue(resolveDates(field.getValue()));
			}
		} else if (element.isJsonPrimitive() && element.getAsString().startsWith("today")) {
			String offset = element.getAsString().substring(5);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, offset.isEmpty() ? 0 : Integer.parseInt(offset.replace("+", "")));
			return new com.google.gson.JsonPrimitive(day.format(c.getTime()));
		}
		return element;
	}

	private static String cookie(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals(COOKIE)) {
						return pair[1];
					}
				}
			}
		}
		return "";
	}

	/** Query and form parameters, first value of each; a JSON body is kept whole as "body". */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		InputStream in = exchange.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			query = query == null ? body : query + "&" + body;
		} else {
			params.put("body", body);
		}
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				String key = URLDecoder.decode(kv[0], "UTF-8");
				if (!params.containsKey(key)) {
					params.put(key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** An answer other than 200, whose message is the body. */
	private static final class Status extends RuntimeException {
		final int code;

		Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
