package com.sytenex.stats.doraemon;

import android.content.Context;
import android.os.AsyncTask;

import com.sytenex.estadisticaslib.R;
import com.sytenex.stats.AdobeMobileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicio que carga los eVar y hier1 del juego Doraemon
 * 
 * Los eVar se obtienen mediante una peticion HTTP a una url que devuelve un XML,
 * a partir del cual se crea un JSON con la informacion.
 */
public class DoraemonStatsService {
	
	/**
	 * State is static and shared by every request; newInstance must set the context and both
	 * arrays before any getStats call.
	 */
	static Context context;
	static String response;
	/**
	 * One map is reused for every send; each successful response overwrites all ten keys, so no
	 * value is left over from an earlier request.
	 */
	static HashMap<String, Object> params = new HashMap<String, Object>();
	
	public static final int GET = 1;
	public static final int POST = 2;
	private static String[] categories;
	private static String[] resources;
	
	public static final String TAG_VAR1 = "eVar1";
	public static final String TAG_VAR2 = "eVar2";
	public static final String TAG_VAR3 = "eVar3";
	public static final String TAG_VAR4 = "eVar4";
	public static final String TAG_VAR5 = "eVar5";
	public static final String TAG_VAR6 = "eVar6";
	public static final String TAG_VAR7 = "eVar7";
	public static final String TAG_VAR8 = "eVar8";
	public static final String TAG_HIER = "hier1";
	public static final String TAG_LIST = "list1";
	
	private static String TAG;
	
	/**
	 * Loads the paired category and resource arrays; getStats reads both at the same index, so
	 * they must have equal length and matching order.
	 */
	public static void newInstance(Context cnt){
		context = cnt;
		TAG = "DORAEMON";
		categories = cnt.getResources().getStringArray(R.array.doraemon_categories);
		resources = cnt.getResources().getStringArray(R.array.doraemon_resource);
	}
	
	/**
	 * Se obtienen los parametros a enviar a través de una peticion a una url
	 * 
	 * @param id -- ID del juego
	 * @param clickName -- nombre de pantalla que se envía con sendCustomScreen
	 * @param index -- indice del recurso y de la categoria del juego
	 * @param j -- información adicional
	 */
	public static void getStats(String id, String clickName, int index, String j){
		// index must be valid for both arrays, otherwise this throws before any task starts.
		String resource = resources[index];
		String category = categories[index];
		// The argument order here is the order doInBackground reads params[0] to params[4].
		new GetStatsParams().execute(id, clickName, resource, category, j);
	}
	
	private static class GetStatsParams extends AsyncTask<String, Void, Void>{

		/**
		 * Clase que realiza la peticion a la url XML. Se gestiona por una tarea asincrona para no tener que
		 * interferir el hilo principal.
		 */
		@Override
		protected Void doInBackground(String... params) {
			
			/* Creamos el modelo SAX para parsear el XML */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			/* Se desactivan las entidades externas si el parser lo permite */
			try {
				// A parser that does not know a feature throws here; the error is ignored and
				// parsing goes on with the parser's defaults.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			SAXParser sp;
			StatsXmlParser mySAXHandler;
			
			/* Obtenemos los valores pasados como parametros  */
			String resquest;
			String id = params[0];
			String clickName = params[1];
			
			/* Control para si clickName es nulo */
			if (clickName == null || clickName.equals("null")) clickName = "";
			
			String resource = params[2];
			String category = params[3];
			String j = params[4];
			InputStream itemStream;
			// Any failure opening the stream or parsing the XML ends the task without sending
			// anything.
			try {
				/* Inicializamos el PSAX y preparamos el handler del mismo */
				sp = spf.newSAXParser();
				mySAXHandler = new StatsXmlParser();
				
				/* 
				 * Obtenemos el inputStream a partir de la url que se genera a partir del recurso elegido
				 * y el identificador
				 * */
				itemStream = getInputStream(resource, id);
				
				/* Pasamos el inputStream al parser */
				sp.parse(itemStream, mySAXHandler);
				
				/* 
				 * Obtenemos el json de respuesta.
				 * Dicho json contiene la información de los eVar/hier de un juego/recurso concreto 
				 * */
				resquest = mySAXHandler.getJsonString();
				
			} catch (Exception e) {
				return null;
			}
			
			// An empty or null JSON string also sends nothing.
			if (resquest == null || resquest.equals("")){
				return null;
			} else {
				try {
					/* 
					 * Obtenemos los datos del JSON
					 * */
					JSONObject object = new JSONObject(resquest);
					
					// Missing keys become "", so the map always holds all ten keys when it is
					// sent.
					String var1 = (object.has(TAG_VAR1)) ? object.getString(TAG_VAR1) : "";
					String var2 = (object.has(TAG_VAR2)) ? object.getString(TAG_VAR2) : "";
					String var3 = (object.has(TAG_VAR3)) ? object.getString(TAG_VAR3) : "";
					String var4 = (object.has(TAG_VAR4)) ? object.getString(TAG_VAR4) : "";
					String var5 = (object.has(TAG_VAR5)) ? object.getString(TAG_VAR5) : "";
					String var6 = (object.has(TAG_VAR6)) ? object.getString(TAG_VAR6) : "";
					String var7 = (object.has(TAG_VAR7)) ? object.getString(TAG_VAR7) : "";
					String var8 = (object.has(TAG_VAR8)) ? object.getString(TAG_VAR8) : "";
					String hier = (object.has(TAG_HIER)) ? object.getString(TAG_HIER) : "";
					String list = (object.has(TAG_LIST)) ? object.getString(TAG_LIST) : "";

					
					DoraemonStatsService.params.put(TAG_VAR1, var1);
					DoraemonStatsService.params.put(TAG_VAR2, var2);
					DoraemonStatsService.params.put(TAG_VAR3, var3);
					DoraemonStatsService.params.put(TAG_VAR4, var4);
					DoraemonStatsService.params.put(TAG_VAR5, var5);
					DoraemonStatsService.params.put(TAG_VAR6, var6);
					DoraemonStatsService.params.put(TAG_VAR7, var7);
					DoraemonStatsService.params.put(TAG_VAR8, var8);
					DoraemonStatsService.params.put(TAG_HIER, hier);
					DoraemonStatsService.params.put(TAG_LIST, list);

					// Sent only after every key is written; invalid JSON throws before this line
					// and nothing is sent.
					AdobeMobileHelper.sendCustomScreen(context, clickName, DoraemonStatsService.params);

				} catch (JSONException e) {
				} 
			}
			
			return null;
		}
		
		
	}
	
	/**
	 * Creamos el inputStream a partir de la url
	 */
	private static InputStream getInputStream(String category, String id) {
        // The first argument becomes a path segment: "games" and id "42" give
        // .../stats/games/42?app=App. Values are inserted as they are, so they must already be
        // valid in a URL path.
        try {
            URL url = new URL("http://www.broadcaster.example/drmn/stats/" + category + "/" + id + "?app=App");

            URLConnection connection = url.openConnection();

            return connection.getInputStream();
            
        } catch (IOException e) {
			// Wrapped as unchecked so the caller's catch (Exception) ends the task without
			// sending.
			throw new RuntimeException(e);
        }
    }
}
