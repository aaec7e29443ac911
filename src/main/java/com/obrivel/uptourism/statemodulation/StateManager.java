/*
 * Keeps one process-wide current state and its theme, loaded from a local content-provider table
 * when a matching row exists and otherwise fetched from the server. loadState first checks the
 * name against the R.array.state_list scope list, then either parses the cached JSON or calls
 * requestStateFromServer. The server reply arrives in onSuccessParserTask, which parses it, writes
 * it to the table through cacheStateInDb and notifies listeners. parseAndLoadState replaces both
 * state and stateThemeObject. updateState then records the state name with SystemManager and hands
 * the new theme to each registered non-null StateThemeListener.
 */
package com.obrivel.uptourism.statemodulation;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.experience.ExperienceTypeDataItem;
import com.obrivel.uptourism.statefeatures.StateFeaturesConfig;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.touristdestination.TouristDestinationItem;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.logs.EoLog;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class to handle state specific theme and other data
 */
public class StateManager implements APICallback{
    /**
     * Created lazily by getManager(). The instance initializer below runs then, so
     * ObrivelApplication must already exist.
     */
    private static StateManager stateManager;

    /**
     * Private, so instances come only from getManager; all field setup happens in the instance
     * initializer.
     */
    private StateManager() {

    }

    /**
     * Listeners are notified in the order they were added, and a listener added twice is called
     * twice.
     */
    private ArrayList<StateThemeListener> themeListenerArrayList;
    /**
     * Null until the first parse reaches the theme step; getCurrentStateTheme returns it as is.
     */
    private StateThemeObject stateThemeObject;
    /**
     * Null until a parse creates a State or setState supplies one; releaseStates sets it back to
     * null.
     */
    private State state;
    /**
     * Read only by the logging check in loadState.
     */
    private boolean isInitiated;
    private ObrivelApplication ctx;
    /**
     * Allowed state names; isStateValid compares against them ignoring case.
     */
    private ArrayList<String> availableScopeStateList;

    /**
     * Synchronized so that concurrent first calls create a single instance; the instance
     * initializer runs while this lock is held.
     */
    public static synchronized StateManager getManager() {
        if (stateManager == null) {
            stateManager = new StateManager();
        }
        return stateManager;
    }

    {
        // Runs before the constructor body. It needs ObrivelApplication.getInstance() to be
        // non-null and R.array.state_list to exist.
        themeListenerArrayList = new ArrayList<>();
        ctx = ObrivelApplication.getInstance();
        // Copied into a new ArrayList because Arrays.asList returns a fixed-size view of the
        // array.
        availableScopeStateList = new ArrayList<>(Arrays.asList(ctx.getResources()
                .getStringArray(R.array.state_list)));
        isInitiated = false;
    }

    /**
     * No duplicate or null check is made; updateState skips null entries.
     */
    public void addStateChangeListener(StateThemeListener stateThemeListener) {
        themeListenerArrayList.add(stateThemeListener);
    }

    /**
     * Removes the first equal entry and returns whether one was found.
     */
    public boolean removeStateChangeListener(StateThemeListener stateThemeListener) {
        return themeListenerArrayList.remove(stateThemeListener);
    }

    /**
     * When detection is out of scope, the name is replaced by the default before any check, so it
     * then loads only if "uttar pradesh" is in the scope list, compared ignoring case.
     */
    public void loadState(String stateName, boolean isDetectedStateInScope) {
        if (!isDetectedStateInScope) {
            stateName = StateFeaturesConfig.DEFAULI_STATE_NAME;
        }
        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Entering loadState for " + stateName);
        // A null name fails here because equalsIgnoreCase returns false for null, so stateName is
        // non-null from this point on.
        if (!isStateValid(stateName)) {
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "State " + stateName + " not in scope. Load failed. Need Server Assistance.");
            return;
        }
        // Only logs; the reload below runs either way.
        if (isInitiated && state.getStateName() != null) {
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "State already initiated : " + state.getStateName() + " re initiating state : " + stateName);
        }
        if (stateName == null) {
            stateName = SystemManager.getInstance().getLastKnownState();
        }

        // The selection binds the name exactly as passed, and only the first matching row is read.
        Cursor statecursor = ctx.getContentResolver()
                .query(EyrContract.TableStateDetailsOffline.CONTENT_URI,
                        null,
                        "state = ? ",
                        new String[]{stateName},
                        null);
        if (statecursor != null && statecursor.moveToNext()) {
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "State " + stateName + " found in local db for home details.");
            // additional_data holds the full JSON text saved by cacheStateInDb, the same text a
            // server reply carries.
            String additionalData = statecursor.getString(statecursor.getColumnIndex("additional_data"));
            try {
                // A JSONException is only printed and updateState is skipped, so listeners hear
                // nothing. An invalid color string makes Color.parseColor throw
                // IllegalArgumentException, which this catch does not handle.
                parseAndLoadState(additionalData);
                updateState();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached row the name goes to the server, and the reply is handled later in
            // onSuccessParserTask.
            if (stateName != null && stateName.equals("")) {
                requestStateFromServer(stateName);
            } else {
                requestStateFromServer(stateName);
            }
        }
        // Closed on both paths; the server request does not use the cursor.
        if (statecursor != null) {
            statecursor.close();
        }
    }

    /**
     * Returns true at the first case-insensitive match, e.g. "UTTAR PRADESH" matches "uttar
     * pradesh"; an empty scope list gives false.
     */
    private boolean isStateValid(String stateName) {
        for (String validState : availableScopeStateList) {
            if (validState.equalsIgnoreCase(stateName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first statement reads state.getStateName(), so state must already be non-null when this
     * runs.
     */
    private void updateState() {
        SystemManager.getInstance()
                .setLastKnownState(state.getStateName());
        // The loop walks the live list, so a listener that adds or removes listeners inside
        // onStateChanged can trigger ConcurrentModificationException.
        for (StateThemeListener stateThemeListener : themeListenerArrayList) {
            if (stateThemeListener != null && state != null) {
                stateThemeListener.onStateChanged(stateThemeObject);
            }
        }
    }

    public StateThemeObject getCurrentStateTheme() {
        return stateThemeObject;
    }

    /**
     * REQ_STATE_DATA must match the code checked in onSuccessParserTask. The callback is
     * registered again on every call.
     */
    private void requestStateFromServer(String stateName) {
        APIHandler.getInstance(ctx)
                .registerCallback(REQ_STATE_DATA, this);
        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fetching state data for " + stateName);
        JSONObject tempJsonObject = new JSONObject();
        try {
            // The request body becomes {"state":"uttar pradesh"} for the default state.
            tempJsonObject.put("state", stateName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params      = tempJsonObject.toString();
        try{
            // Any exception here is only printed, so no reply arrives and listeners are never
            // told.
            APIHandler.getInstance(ctx)
                    .doRequest(REQ_STATE_DATA, 2, Urls.getStateBasicDetailUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects top-level keys state_ui, poi, weekend, dest, exptype and result.state. A missing
     * array or item field throws before anything is replaced. result.state and the state_ui values
     * are read after state has been replaced, so a failure there leaves a partly filled State and
     * theme in place.
     */
    private void parseAndLoadState(String additionalData) throws JSONException {
        JSONObject jsonObject = new JSONObject(additionalData);
        JSONObject ui = jsonObject.getJSONObject("state_ui");

        ArrayList<StateMiniItem> poiArrayList = new ArrayList<>();
        ArrayList<StateMiniItem> activityArrayList = new ArrayList<>();
        ArrayList<StateMiniItem> weekendArrayList = new ArrayList<>();
        ArrayList<TouristDestinationItem> touristDestinationArrayList = new ArrayList<>();
        ArrayList<ExperienceTypeDataItem> experienceTypeDataItemArrayList = new ArrayList<>();

        JSONArray pointOfInterestArray = jsonObject.getJSONArray("poi");
        // Holds the JSON "weekend" array; its items fill weekendArrayList in the second loop.
        JSONArray activityArray = jsonObject.getJSONArray("weekend");
        JSONArray tdArray = jsonObject.getJSONArray("dest");
        JSONArray exptypeArray = jsonObject.getJSONArray("exptype");

        for (int i = 0; i < pointOfInterestArray.length(); i++) {
            StateMiniItem stateMiniItem = new StateMiniItem();
            JSONObject jsonObject1 = pointOfInterestArray.getJSONObject(i);
            stateMiniItem.setId(jsonObject1.getString("poi_id"));
            stateMiniItem.setName(jsonObject1.getString("name"));
            stateMiniItem.setImage(jsonObject1.getString("image"));
            stateMiniItem.setLatitude(jsonObject1.getString("lat"));
            stateMiniItem.setLongitude(jsonObject1.getString("longi"));
            poiArrayList.add(stateMiniItem);
        }
        for (int i = 0; i < activityArray.length(); i++) {
            StateMiniItem stateMiniItem = new StateMiniItem();
            JSONObject jsonObject1 = activityArray.getJSONObject(i);
            // Weekend items use "cityid" and "lon", unlike the "poi_id" and "longi" keys of the
            // POI items.
            stateMiniItem.setId(jsonObject1.getString("cityid"));
            stateMiniItem.setName(jsonObject1.getString("name"));
            stateMiniItem.setImage(jsonObject1.getString("image"));
            stateMiniItem.setLatitude(jsonObject1.getString("lat"));
            stateMiniItem.setLongitude(jsonObject1.getString("lon"));
            weekendArrayList.add(stateMiniItem);
        }
        for (int i = 0; i < tdArray.length(); i++) {
            TouristDestinationItem touristDestinationItem = new TouristDestinationItem();
            JSONObject jsonObject1 = tdArray.getJSONObject(i);
            touristDestinationItem.setCode(jsonObject1.getString("code"));
            touristDestinationItem.setName(jsonObject1.getString("name"));
            touristDestinationItem.setImage(jsonObject1.getString("image"));
            touristDestinationItem.setTagline(jsonObject1.getString("tagline"));
            touristDestinationArrayList.add(touristDestinationItem);
        }
        for (int i = 0; i < exptypeArray.length(); i++) {
            ExperienceTypeDataItem experienceTypeDataItem = new ExperienceTypeDataItem();
            JSONObject jsonObject1 = exptypeArray.getJSONObject(i);
            experienceTypeDataItem.setCode(jsonObject1.getString("code"));
            experienceTypeDataItem.setName(jsonObject1.getString("name"));
            experienceTypeDataItem.setImage(jsonObject1.getString("image"));
            experienceTypeDataItem.setTagline(jsonObject1.getString("tagline"));
            experienceTypeDataItemArrayList.add(experienceTypeDataItem);
        }

        state = new State();
        state.setPoiArrayList(poiArrayList);
        state.setWeekendArrayList(weekendArrayList);
        state.setTouristDestinationArrayList(touristDestinationArrayList);
        state.setExperienceTypeDataItemArrayList(experienceTypeDataItemArrayList);
        state.setStateName(jsonObject.getJSONObject("result").getString("state"));
        // The id is set equal to the name, e.g. both become "Uttar Pradesh" if result.state holds
        // that.
        state.setStateId(state.getStateName());

        // The constructor starts from the no-arg defaults, then sets stateName, toolbarTitle and
        // state from this State; the lines below overwrite the defaults with the state_ui values.
        stateThemeObject = new StateThemeObject(state);

        stateThemeObject.setNavigationUrl(ui.getString("state_banner"));
        stateThemeObject.setNumActivity(ui.getString("activity"));
        stateThemeObject.setStateAttractionExtraUrl(ui.getString("state_sidebar"));
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB"; e.g. "#311B92" gives the opaque ARGB
        // int 0xFF311B92.
        stateThemeObject.setToolbarColor(Color.parseColor(ui.getString("tb_bg_color")));
        stateThemeObject.setToolbarTitleColor(Color.parseColor(ui.getString("tb_text_color")));
        stateThemeObject.setBannerTextColor(Color.parseColor(ui.getString("banner_text")));
        stateThemeObject.setHamBurgerIconColor(Color.parseColor(ui.getString("hb_color")));
        stateThemeObject.setNotificationIconColor(Color.parseColor(ui.getString("bell_color")));
        stateThemeObject.setStatecode(ui.getString("state_code"));

        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "State initiated successfully.");
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Counts every cached row and returns 0 when the query yields no cursor.
     */
    public int numberOfStatesAvailableOffline() {
        Cursor statecursor = ctx.getContentResolver()
                .query(EyrContract.TableStateDetailsOffline.CONTENT_URI,
                        null,
                        null,
                        null,
                        null);
        if (statecursor != null) {
            int count = statecursor.getCount();
            statecursor.close();
            return count;
        }
        return 0;
    }

    /**
     * True once a parse has created a State or setState has given a non-null one; releaseStates
     * makes it false again.
     */
    public boolean isStateReady() {
        return state != null;
    }

    @Override
    public void onStartParserTask(int requestCode) {
         }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle bundle) {
        // Only REQ_STATE_DATA is handled. Other codes are ignored.
        if (requestCode == REQ_STATE_DATA) {
            // The raw reply text under "json" is cached only after parseAndLoadState returns, so
            // text that fails to parse is never stored.
            String additionalJsonData = bundle.getString("json");

            try {
                parseAndLoadState(additionalJsonData);
                // Inserts a new row rather than updating one.
                cacheStateInDb(additionalJsonData);
                updateState();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartNetworkTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object object) {

    }

    @Override
    public void onError(int requestCode, Object object) {

    }

    public void updateStateCache(String additionalData) {

    }

    /**
     * Runtime-retained marker for fields and parameters; here it tags removeStateFromDb's
     * parameter, and nothing in this class reads it.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @interface CaseSensitive {

    }

    private void cacheStateInDb(String json) throws JSONException {
        JSONObject tempJsonObject = new JSONObject(json);
        String tempStateName = tempJsonObject.getJSONObject("result").getString("state");
        ContentValues contentValues = new ContentValues();
        // state_id is the first character of result.state, e.g. "U" for "Uttar Pradesh"; an empty
        // name makes substring throw StringIndexOutOfBoundsException.
        contentValues.put("state_id", tempStateName.substring(0, 1));
        contentValues.put("state", tempStateName);
        contentValues.put("additional_data", json);
        ctx.getContentResolver()
                .insert(EyrContract.TableStateDetailsOffline.CONTENT_URI, contentValues);
        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "State data for " + tempStateName + " cached in db successfully.");
    }

    private void loadStateInBackground(String stateName) {
    }

    /**
     * A null name deletes every cached row. Otherwise the name must match the stored one as given,
     * and a missing row is only logged.
     */
    public void removeStateFromDb(@CaseSensitive String stateName) {
        if (stateName == null) {
            ctx.getContentResolver()
                    .delete(EyrContract.TableStateDetailsOffline.CONTENT_URI,
                            null,
                            null);
        } else {
            Cursor statecursor = ctx.getContentResolver()
                    .query(EyrContract.TableStateDetailsOffline.CONTENT_URI,
                            null,
                            "state = ? ",
                            new String[]{stateName},
                            null);
            // The query only checks that a row exists so the not-found case can be logged; the
            // delete then reuses the same selection.
            if (statecursor != null && statecursor.moveToNext()) {

                ctx.getContentResolver()
                        .delete(EyrContract.TableStateDetailsOffline.CONTENT_URI,
                                "state = ? ",
                                new String[]{stateName});
            } else {
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "State data for " + stateName + " not found.");
            }
            if (statecursor != null) {
                statecursor.close();
            }
        }
    }

    /**
     * Clears only state; stateThemeObject and the listeners are kept, so getCurrentStateTheme
     * still returns the last theme.
     */
    public void releaseStates() {
        state = null;
    }
}
