/*
 * Keeps the signed-in user's state as one shared instance and talks to the book server for it.
 * Session, name, email, credit and purchases live in fields mirrored in the last_config.xml
 * preferences; restoreSession loads them, and loadFromJson and the setters write them. Each server
 * action builds a GET URL and calls startRequest, which runs a RequestThread and routes its answer
 * through SoapResponseHandler back to the caller's ResultListener on the handler's thread. Actions
 * that send the stored session depend on a prior login or restore.
 */
package com.ralmetec.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.gui.feed.SerializationUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public final class UserManager {
	/**
	 * Session key sent with signed-in requests; package-private so UserInfoClickListener can put
	 * it in its URL.
	 */
	String session;
	public String userName;
	public int credit;
	public String email;
	private static UserManager instance;

	
	/**
	 * Set true by restoreSession, loadFromJson and markLoggedIn; logout leaves it as it is.
	 */
	private boolean loggedIn = false;
	/**
	 * Raw list whose entries are cast to String by toString; filled from JSON arrays or from the
	 * serialized "purchase" preference.
	 */
	public ArrayList purchases;
	/**
	 * Context of the first getInstance caller, used for preferences and toasts for the life of the
	 * instance.
	 */
	Context context;
	
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that first
	 * calls getInstance; RequestThread delivers each request result there.
	 */
	Handler handler=new Handler();
	
	private UserManager(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Synchronized so that concurrent first calls build one instance; later calls ignore ctx and
	 * return the existing instance, already restored from preferences.
	 */
	public static synchronized UserManager getInstance(Context ctx){
		if (instance==null){
			instance = new UserManager(ctx);
			instance.restoreSession();
		}
		return instance;
	}
	
	public final void logout() {
		// clear the session params, clear shared preference
		SharedPreferences pref = context.getSharedPreferences(
				"last_config.xml", Context.MODE_PRIVATE);
		// Only these four keys are removed; the saved purchase entry and the purchases field are
		// left untouched.
		pref.edit().remove("session").remove("name").remove("email").remove("credit").commit();
		session = userName = email = null;
		credit = 0;
	}

	/**
	 * Method will restore the session params and return <b>true</b> if previous
	 * session was valid.
	 */
	 public final boolean restoreSession() {
		if (session != null&&email!=null) {
			loggedIn = true;
			return true;
			// session was previously saved and is valid.
		} else {
			// no session in memory, try the saved preferences
			SharedPreferences pref = context.getSharedPreferences(
					"last_config.xml", Context.MODE_PRIVATE);
			// The session key alone decides whether saved data is loaded; the other keys fall back
			// to null or 0 when absent.
			if (pref.contains("session")) {
				session = pref.getString("session", null);
				userName = pref.getString("name", null);
				credit = pref.getInt("credit", 0);
				email = pref.getString("email", null);
				// purchases is replaced by whatever SerializationUtil.deserialize returns for the
				// saved purchase string.
				purchases= (ArrayList) SerializationUtil.deserialize(pref.getString("purchase", ""));
				
			} else {
				// there was no saved session information
				return false;
			}
			// A saved session without an email counts as not logged in and returns false, though
			// the loaded fields stay set.
			if (session != null && email!=null)
				loggedIn = true;
			else
				return false;
		}
		return true;
	}

	/**
	 * Returns at once; the answer reaches resultListener later, on the handler's thread, after
	 * SoapResponseHandler has turned it into a code such as 5 for a true result field.
	 */
	final void startRequest(String url, ResultListener resultListener) {
		RequestCallback cb = new SoapResponseHandler(this, resultListener);
		Thread t = new RequestThread(this, cb, url);
		t.start();
	}

	public final void login(String uname, String pass,
			ResultListener resultListener) {
		// A null listener makes the call a silent no-op; the same guard opens each public request
		// method here.
		if (resultListener == null)
			return; // nothing can be done
		String url = null;
		// Missing arguments are reported synchronously on the caller's thread as code 3 with a
		// null response, and no request is made.
		if (uname == null || pass == null) {
			resultListener.onResult(3, null);
			return;
		}
		// URLEncoder.encode without a charset uses the platform default encoding.
		url = "http://books.example/index.php?r=soap/login&username=" + URLEncoder.encode(uname) + "&password=" + URLEncoder.encode(pass);
		startRequest(url, resultListener);
	}

	public final void register(String email,
			String pass, String id, String address,
			ResultListener resultListener) {
		if (resultListener == null)
			return; // nothing can be done
		String url = null;
		if (email == null || pass == null) {
			resultListener.onResult(3, null);
			return;
		}
		// The address argument is sent as the name parameter, and id goes in as given.
		url = "http://books.example/index.php?r=soap/register&email=" + URLEncoder.encode(email) + "&password=" + URLEncoder.encode(pass)
				+ "&deviceId=" + id + "&name=" + URLEncoder.encode(address);
		startRequest(url, resultListener);
	}

	/**
	 * Replaces the in-memory purchase list with the array's entries and saves it serialized under
	 * "purchase"; a non-String entry throws ClassCastException, which the JSONException catch does
	 * not stop.
	 */
	public final void setPurchases(JSONArray bookNumbers) {
		this.purchases = new ArrayList(bookNumbers.length());
		for (int i=0; i <bookNumbers.length(); i++) 
			try {
				purchases.add((String) bookNumbers.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		SharedPreferences pref = context.getSharedPreferences(
				"last_config.xml", Context.MODE_PRIVATE);
		pref.edit().putString("purchase", SerializationUtil.serialize(purchases)).commit();
	}
	
	/**
	 * Will load data from already constructed json object and save them
	 * in shared preference. It is usually for saving server result.
	 * @param json the json object that dnoted the user data.
	 * @throws JSONException
	 */
	public final void loadFromJson(JSONObject json) throws JSONException { 
		// loading JSON data in User object
		SharedPreferences pref = context.getSharedPreferences(
				"last_config.xml", Context.MODE_PRIVATE);
		// loggedIn and each field are set as they are read, so a missing key throws part-way with
		// earlier fields already changed and nothing saved, since the commit comes last.
		loggedIn=true;
		session = json.getString("session");
		userName = json.getString("name");
		credit = json.getInt("credit");
		email = json.getString("email");
		String purchase = "";
		JSONArray bookNumbers = json.getJSONArray("purchase");
		this.purchases = new ArrayList(bookNumbers.length());
		for (int i=0; i <bookNumbers.length(); i++) 
			purchases.add((String) bookNumbers.get(i));
		purchase = SerializationUtil.serialize(purchases);
		
		// commit writes synchronously, so the values are stored when this returns.
		pref.edit().putString("session", session).putString("name", userName).putInt("credit", credit).putString("purchase", purchase).putString("email", email).commit();
	}

	public final void markLoggedIn() {
		this.loggedIn = true;
	}

	public final void activateUser(String code, String pass,
			ResultListener resultListener) {
		if (resultListener == null)
			return; // nothing can be done
		String url = null;
		if (code == null || pass == null) {
			resultListener.onResult(3, null);
			return;
		}
		// code and pass go into the URL as given, while checkActiveUser encodes pass.
		url = "http://books.example/index.php?r=soap/activeuser&id=" + code + "&puzzle=" + pass;
		startRequest(url, resultListener);
	}

	public final void checkActiveUser(String code, String pass,
			ResultListener resultListener) {
		if (resultListener == null)
			return; // nothing can be done
		String url = null;
		if (code == null || pass == null) {
			resultListener.onResult(3, null);
			return;
		}
		url = "http://books.example/index.php?r=soap/isActiveUser&id=" + code + "&pass=" + URLEncoder.encode(pass);
		startRequest(url, resultListener);
	}

	public final void resetPassword(String email,
			ResultListener resultListener) {
		if (resultListener == null)
			return; // nothing can be done
		String url = null;
		if (email == null) {
			resultListener.onResult(3, null);
			return;
		}
		url = "http://books.example/index.php?r=soap/resetPass&email=" + URLEncoder.encode(email);
		startRequest(url, resultListener);

	}

	public final void buyBook(String item, ResultListener listener) {
		if (listener == null)
			return; // nothing can be done
		String url = null;
		if (item == null) {
			listener.onResult(3, null);
			return;
		}
		// item is sent as bookId; the result goes back through SoapResponseHandler with no local
		// change to credit or purchases.
		url = "http://books.example/index.php?r=soap/buybook&session=" + session+ "&bookId=" + item;
		startRequest(url, listener);
	}
	
	/**
	 * Inquires from the user credit on the server side, and updates the local
	 * data. 
	 */
	public final void checkCredit(ResultListener resultListener) {
		if (resultListener == null)
			return; 
		String url = null;
		url = "http://books.example/index.php?r=soap/checkcredit&session=" + session;
		// CreditCheckListener stores the returned credit before the caller's listener sees the
		// result.
		startRequest(url, 
				new CreditCheckListener(this, resultListener));
	}
	
	/**
	 * Updates the field and the saved credit together, as setName does for the name.
	 */
	public final void setCredit(int credit){
		this.credit = credit;
		SharedPreferences pref = context.getSharedPreferences(
				"last_config.xml", Context.MODE_PRIVATE);
		pref.edit().putInt("credit", credit).commit();
	}
	
	public final void setName(String name) {
		this.userName = name;
		SharedPreferences pref = context.getSharedPreferences(
				"last_config.xml", Context.MODE_PRIVATE);
		pref.edit().putString("name", name).commit();
	}
	
	/**
	 * Builds and shows the name and phone dialog; the save listener receives the dialog so it can
	 * close it on success.
	 */
	public final void showUserInfoDialog(Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
		View v = View.inflate(activity, R.layout.dialog_userinfo, null);
		v.findViewById(R.id.textView1);
		v.findViewById(R.id.textView2);
		EditText nameField = (EditText) v.findViewById(R.id.editText1);
		EditText phoneField = (EditText) v.findViewById(R.id.editText2);
		// The save button is the view with id reader_font_size_plus in dialog_userinfo.
		Button saveButton = (Button) v.findViewById(R.id.reader_font_size_plus);
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		saveButton.setText(ArabicChars.shapeArabic(" ثبت اطلاعات ", context));
		builder.setView(v);
		final AlertDialog dialog = builder.create(); 
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		// After show the dialog has placed v in its layout, so the next line can reach and clear
		// the parent's padding.
		dialog.show();
		((ViewGroup)v.getParent()).setPadding(0, 0, 0, 0);
		
		
		saveButton.setOnClickListener(new UserInfoClickListener(this, nameField, activity, progressBar, phoneField, dialog));
	}
	
	public final void changePassword(String oldpass, String newpass, ResultListener listener) {
		if (listener == null)
			return; 
		String url = null;
		if (oldpass == null || newpass == null) {
			listener.onResult(3, null);
			return;
		}
		url = "http://books.example/index.php?r=soap/changePass&session=" + session + "&oldPass=" + URLEncoder.encode(oldpass)
				+ "&newPass=" + URLEncoder.encode(newpass);
		startRequest(url, listener);
		
	}
	
	public final void addReview(long bookNumber, String message, int rating, ResultListener listener) {
		if (listener == null)
			return; 
		String url = null;
		// Rejects with code 3 a null, empty or single-space message, bookNumber -1 or a negative
		// rating; e.g. rating 0 with message "ok" passes, rating -1 does not.
		if (message == null || message.equals("") || message.equals(" ") || bookNumber == -1 || rating<0 ) {
			listener.onResult(3, null);
			return;
		}
		url = "http://books.example/index.php?r=soap/addreview&session=" + session + "&bookId=" + bookNumber
				+ "&review="+URLEncoder.encode(message) + "&rate="  + rating;
		startRequest(url, listener);
	}
	
	public final String getSession() {
		return session;
	}
	
	@Override
	public final String toString() {
		// Each purchase entry is cast to String, so a list holding other types would throw here.
		String res = "[User] name: "+userName + " email: "+ email + " Credit: " + credit + " isLogin: "+this.loggedIn+" purchase : ";
		if (purchases != null)
			for (Object s:purchases) {
				res+= " " + (String)s;
			}
		return res;
	}
	
}
