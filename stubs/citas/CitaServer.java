// Replacement for the appointment web service that the app calls; serves the ten
// calls over HTTP on 127.0.0.1 from the data in citas.json, keeping state in memory.
package citas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

public class CitaServer {
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm");
	static final String[] PAC = ("CIP Apellido1 Apellido2 CodigoCentro Centro_Cita_Previa CodigoPostal"
		+ " FechaNacimiento Localidad Nass Nif Nombre Sexo").split(" ");

	final JSONObject d;
	final Clock clock;
	final ZoneId zone;
	// citas vivas: Cod_Cita -> {Cod_Cita, CIP, CIAS, Fecha_Hora, TipoCita, estado R(eservada)/H(retenida)}
	final Map<String, JSONObject> citas = new LinkedHashMap<>();
	int next = 1000;
	HttpServer http;
	ExecutorService pool;

	public CitaServer(File data) throws IOException {
		this(data, null);
	}

	public CitaServer(File data, Clock clock) throws IOException {
		try {
			d = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
			zone = ZoneId.of(d.getString("zona"));
			JSONArray a = d.getJSONArray("citas");
			for (int i = 0; i < a.length(); i++) {
				JSONObject c = new JSONObject(a.getJSONObject(i).toString()).put("estado", "R");
				citas.put(c.getString("Cod_Cita"), c);
				try { next = Math.max(next, Integer.parseInt(c.getString("Cod_Cita"))); } catch (NumberFormatException e) { }
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		this.clock = clock != null ? clock : Clock.system(zone);
	}

	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/EllaViaMovil.svc/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/EllaViaMovil.svc/";
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		CitaServer s = new CitaServer(new File(args.length > 0 ? args[0] : "stubs/citas/citas.json"));
		System.out.println(s.start());
	}

	void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/EllaViaMovil.svc/".length());
		Map<String, String> q = new LinkedHashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) for (String p : raw.split("&")) {
			if (p.isEmpty()) continue;
			String[] kv = p.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		q.remove("Cod_Comunidad");
		JSONObject r;
		try { r = call(name, q); } catch (Exception e) { r = null; e.printStackTrace(); }
		byte[] b = (r == null ? "{}" : r.toString()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(r == null ? 404 : 200, b.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(b); }
	}

	static JSONObject res(String code) throws JSONException {
		return new JSONObject().put("Resultado", code);
	}

	// Devuelve null si la llamada no existe (404)
	synchronized JSONObject call(String name, Map<String, String> q) throws JSONException {
		JSONObject pac = find("pacientes", "CIP", q.getOrDefault("CIP", ""));
		String cip = pac == null ? "" : pac.getString("CIP");
		JSONObject cita = citas.get(q.getOrDefault("Cod_Cita", ""));
		boolean mine = cita != null && cita.getString("CIP").equals(cip);
		switch (name) {
		case "ConsultaCamposIdentificacionPaciente":
			return res("0").put("Campos", d.getJSONArray("campos"));
		case "IdentificacionPaciente": {
			JSONArray out = new JSONArray(), all = d.getJSONArray("pacientes");
			for (int i = 0; i < all.length() && !q.isEmpty(); i++) {
				JSONObject p = all.getJSONObject(i);
				boolean ok = true;
				for (Map.Entry<String, String> e : q.entrySet())
					ok &= p.optString(e.getKey(), "\u0000").trim().equalsIgnoreCase(e.getValue().trim());
				if (ok) out.put(patient(p));
			}
			return out.length() == 0 ? res("1") : res("0").put("Pacientes", out);
		}
		case "ConsultaCitasPendientes": {
			if (pac == null) return res("1");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : citas.values())
				if (c.getString("CIP").equals(cip) && c.getString("estado").equals("R")) l.add(c);
			if (l.isEmpty()) return res("111");
			l.sort(Comparator.comparing(c -> c.optString("Fecha_Hora")));
			JSONArray out = new JSONArray();
			for (JSONObject c : l) out.put(appointment(c));
			return res("0").put("Citas", out);
		}
		case "ConsultaPrimeraCitaDisponible": {
			JSONObject prof = find("profesionales", "CIAS", q.getOrDefault("CIAS", ""));
			LocalDateTime from;
			try { from = LocalDateTime.parse(q.getOrDefault("Fecha_Hora", ""), F); } catch (Exception e) { return res("1"); }
			if (pac == null || prof == null) return res("1");
			LocalDateTime now = now();
			if (from.isBefore(now)) from = now;
			Set<String> taken = new HashSet<>();
			for (JSONObject c : citas.values()) taken.add(c.getString("CIAS") + c.getString("Fecha_Hora"));
			LocalTime t0 = LocalTime.parse(prof.getString("desde")), t1 = LocalTime.parse(prof.getString("hasta"));
			int min = prof.getInt("minutos");
			for (LocalDate day = from.toLocalDate(); day.isBefore(from.toLocalDate().plusDays(367)); day = day.plusDays(1)) {
				if (!onDay(prof, day.getDayOfWeek())) continue;
				for (LocalTime t = t0; !t.plusMinutes(min).isAfter(t1) && !t.plusMinutes(min).isBefore(t); t = t.plusMinutes(min)) {
					LocalDateTime s = day.atTime(t);
					String f = s.format(F);
					if (s.isBefore(from) || taken.contains(prof.getString("CIAS") + f)) continue;
					JSONObject c = new JSONObject().put("Cod_Cita", String.valueOf(++next)).put("CIP", cip)
						.put("CIAS", prof.getString("CIAS")).put("Fecha_Hora", f).put("TipoCita", "DEMANDA").put("estado", "H");
					citas.put(c.getString("Cod_Cita"), c);
					return res("0").put("Cita", appointment(c));
				}
			}
			return res("111");
		}
		case "CreaCita":
			if (!mine || !cita.getString("estado").equals("H")) return res("1");
			cita.put("estado", "R");
			return res("0");
		case "LiberaCita":
		case "AnulaCita":
			if (!mine || !cita.getString("estado").equals(name.equals("LiberaCita") ? "H" : "R")) return res("1");
			citas.remove(cita.getString("Cod_Cita"));
			return res("0");
		case "InformacionCCoD": {
			if (pac == null || !q.getOrDefault("telefono", "").matches("\\d{9}")) return res("1");
			JSONObject h = d.getJSONObject("atencion");
			LocalDateTime now = now();
			LocalTime t = now.toLocalTime();
			boolean in = onDay(h, now.getDayOfWeek()) && !t.isBefore(LocalTime.parse(h.getString("desde")))
				&& t.isBefore(LocalTime.parse(h.getString("hasta")));
			return res("0").put("DDI", d.getString("ddi")).put("FueraHorario", in ? "N" : "S");
		}
		case "ConsultaInformacionCentro": {
			JSONObject c = find("centros", "Cod_Centro", q.getOrDefault("Cod_Centro", ""));
			return c == null ? res("1") : new JSONObject(c.toString()).put("Resultado", "0");
		}
		case "ConsultaNumeroUrgencias": {
			String term = plain(q.getOrDefault("Nombre_Centro", ""));
			JSONArray out = new JSONArray(), all = d.getJSONArray("centros");
			for (int i = 0; i < all.length() && !term.isEmpty(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (plain(c.optString("nombre")).contains(term) || plain(c.optString("localidad")).contains(term)) out.put(c);
			}
			return out.length() == 0 ? res("111") : res("0").put("Centros", out);
		}
		default:
			return null;
		}
	}

	LocalDateTime now() {
		return ZonedDateTime.now(clock).withZoneSameInstant(zone).toLocalDateTime();
	}

	// Mayúsculas sin acentos, para buscar
	static String plain(String s) {
		return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
	}

	static boolean onDay(JSONObject o, DayOfWeek w) throws JSONException {
		JSONArray a = o.getJSONArray("dias");
		for (int i = 0; i < a.length(); i++) if (a.getInt(i) == w.getValue()) return true;
		return false;
	}

	JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray a = d.getJSONArray(list);
		for (int i = 0; i < a.length() && !value.trim().isEmpty(); i++)
			if (a.getJSONObject(i).optString(key).equalsIgnoreCase(value.trim())) return a.getJSONObject(i);
		return null;
	}

	static JSONObject patient(JSONObject p) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : PAC) o.put(k, p.optString(k));
		return o;
	}

	JSONObject appointment(JSONObject c) throws JSONException {
		JSONObject p = find("profesionales", "CIAS", c.getString("CIAS")), o = new JSONObject();
		for (String k : "Cod_Cita TipoCita Ubicacion Cod_Ubicacion Sala Fecha_Hora".split(" ")) o.put(k, c.has(k) ? c.get(k) : p.get(k));
		JSONObject pr = new JSONObject();
		for (String k : "Nombre Apellido1 Apellido2 CIAS Categoria Cod_Categoria".split(" ")) pr.put(k, p.opt(k));
		return o.put("Profesional", pr);
	}
}
