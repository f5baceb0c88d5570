/*
 * Authenticates with a GET to the Authentification endpoint and builds a LoginResult from the
 * reply. onPreExecute lets the delegate veto the call, then runs SharedVerification and calls fail
 * with message if CanDo is false. doInBackground parses the company and authentication flags and a
 * nested user, or fills message from the error status. When CanDo holds, doInBackground always
 * leaves loginRes non-null by falling back to an unauthenticated result carrying message.
 * onPostExecute takes the update path after a 505 or otherwise passes loginRes to done, then calls
 * postExecute.
 */
package WS;

import Models.LoginResult;
import Models.User;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWSTask extends SuperWS {
	public IAsyncResponse<LoginResult> delegate = null;
    LoginResult loginRes ;
	private Context context;
/**
 * Returns null until doInBackground has run with CanDo true.
 */
public LoginResult getLoginResult(){
	return loginRes ;
}
	public LoginWSTask(Context applicationContext) {
		this.context = applicationContext;

	}

	@Override
	protected String doInBackground(String... arg0) {
		if (CanDo) {
			// Nothing from the call's arguments is used; the inherited params and headers make up
			// the whole request.
			HttpResponse httpResponse = getHttpConnection(URI
					+ "Authentification", params, headers);
			if (httpResponse == null) {
				message = "No Response from the server";
			} else {
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				// For 505, message is left unchanged, so the fallback below wraps whatever it
				// already held, but onPostExecute takes the update path first.
				if (statusCode == 505) {
					mustUpdateApp = true;
					loginRes = null;
				} else if (statusCode == 200 || statusCode == 401) {
					// stays null when the body is missing or cannot be parsed
					LoginResult parsedResult = null;
					// 401 is parsed like 200, because the body still carries isAuthenticated.
					try {

						String jsonString = EntityUtils.toString(httpResponse
								.getEntity());

						if (jsonString != null) {

							   // result is published through parsedResult only after both flags
							   // parse. A body missing isAuthenticated ends in the fallback
							   // result.
							   LoginResult result = new LoginResult();
							// JSON Object
							JSONObject loginObject = new JSONObject(jsonString);
							result.setActiveCompany(loginObject
									.getBoolean("isActiveCompany"));
							result.setAuthenticated(loginObject
									.getBoolean("isAuthenticated"));

							// The user is parsed in its own try, so a missing or malformed user
							// still keeps both flags. For example,
							// {"isActiveCompany":true,"isAuthenticated":false} gives a result with
							// user null.
							try {

								
								// getString returns the nested user value as JSON text, which is
								// then parsed as its own object.
								JSONObject userObject = new JSONObject(
										loginObject.getString("user"));
								User user = new User();
								user.setUserID(userObject.getInt("UserID"));
								user.setCompanyCode(userObject
										.getInt("CompanyCode"));
								user.setUserName(userObject
										.getString("UserName"));
								user.setPassword(userObject
										.getString("Password"));
								user.setPayrollNo(userObject
										.getString("payrollNo"));
								user.setFirstName(userObject
										.getString("FirstName"));
								user.setLastName(userObject
										.getString("LastName"));

								result.setUser(user);

							} catch (JSONException e) {
								result.setUser(null);
								e.printStackTrace();
							} catch (ParseException e) {
								result.setUser(null);
								e.printStackTrace();
							} catch (Exception e) {
								result.setUser(null);
								e.printStackTrace();
							}
							parsedResult = result;

						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					loginRes = parsedResult;

				} else {

					// For 406 the response body itself becomes the message; if reading it fails,
					// the generic text is used.
					if(statusCode == 406){
					HttpEntity entity = httpResponse.getEntity();
					
					
					try {
						message = EntityUtils.toString(entity);
					} catch (IOException e) {
						e.printStackTrace();
						message = "An error has occured. Please contact your system administrator";
					}}
					else if(statusCode == 500)
						message = "An error has occured. Please contact your system administrator";
					else message = "An error has occured ("+statusCode+"). Please contact your system administrator";
					// Quotes become spaces and are trimmed, so a quoted JSON string body such as
					// "Account locked" turns into plain text.
					message = message.replace('"', ' ');
					message = message.trim();
					
					loginRes = null;
					
				}
			}

			// No response, a 505, an unparsable body or an error status all end here with a
			// non-authenticated result. After a parse failure the message is whatever it held
			// before.
			if(loginRes==null)
			{
				loginRes = new LoginResult();
				loginRes.setAuthenticated(false);
	            loginRes.setMessage(message);
			}
		}

		return "";
	}

	@Override
	protected void onPreExecute() {
		if (delegate.preExecute())
		{
			super.SharedVerification(context);
			if(!CanDo)
				delegate.fail(message);
		}
       
	}

	@Override
	protected void onPostExecute(String result) {
		// When CanDo is false, fail was already called in onPreExecute, so only postExecute runs
		// here.
		if (CanDo) {
			if (mustUpdateApp)
				delegate.goToUpdateApp();
			else {
				
				delegate.done(loginRes);
			}

		} 

   // Runs whether or not a request was made.
   delegate.postExecute();
	}

}
