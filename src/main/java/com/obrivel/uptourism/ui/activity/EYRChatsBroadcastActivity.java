/*
 * Lets a traveler pick one message from a server-supplied list and send it, with or without the
 * current location, while a list shows the traveler messages already stored on the device.
 * onCreate requests the message list over the network. The shared networkListener stores the
 * parsed reply in MessageList, which feeds the picker that opens when the text field is tapped. A
 * send goes from the send button through the location dialog to sendChatMessage, which builds a
 * sendtravelermsg request whose reply returns to the same listener. The visible list is filled by
 * a CursorLoader over the traveler messages table, swapped into ChatsAdapter, and not by the
 * network replies.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.ChatsAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelEOUtils;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EYRChatsBroadcastActivity extends Activity implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener   {

    private EditText chatText;
    private Button buttonSend;
    private ListView listView,listAvailableMessage;
    Intent intent;
    /**
     * MessageList stays null until a message-list reply with HTTP OK is parsed, and onClick checks
     * it for null and empty before opening the picker.
     */
    ArrayList<String> MessageList , MsgListDetails ;
    private ChatsAdapter chatAdapter;
    private ProgressDialog progressDialog;
    /**
     * Request code that networkListener uses to tell send replies apart from the message-list
     * request, whose code is GET_MESSAGE_LIST (1).
     */
    private int SEND_TRAVELER_MSG = 33;
    private String TAG = EYRChatsBroadcastActivity.class.getName();
    /**
     * Loader id checked in onCreateLoader; any other id gets no loader.
     */
    final  int LOADER_MESSAGES = 27363;
    private boolean side = false;
    String CurrentMessage = null;

    String sendLoc = "N";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        setContentView(R.layout.activity_chats_broadcast);
        // The reply to this request only sets MessageList, so sending it before the views are
        // looked up does not depend on them.
        getMessageList();
        // Cursors from this loader reach chatAdapter through onLoadFinished.
        getLoaderManager().initLoader(LOADER_MESSAGES, null, this);
        buttonSend = (Button) findViewById(R.id.buttonSend);
        listView = (ListView) findViewById(R.id.listView1);
        chatAdapter = new ChatsAdapter(this,null);
        listView.setAdapter(chatAdapter);
        chatText = (EditText) findViewById(R.id.chatText);
        chatText.setOnClickListener(this);
        // The field is not focusable, so it cannot be typed into; a tap goes to onClick, which
        // offers the messages from MessageList instead.
        chatText.setFocusable(false);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = chatText.getText().toString().trim();
                // Blank text or the placeholder prompt counts as nothing selected, so no dialog or
                // request follows; for example "  " trims to "" and returns here.
                if(msg.equals("") ||msg.equals("Click here to Select Message") )
                {
                    return;
                }
                showLocDialog();
            }
        });


        // Always-scroll transcript mode keeps the newest row in view whenever the cursor data
        // changes.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    }

    /**
     * Both buttons send and differ only in the locflag they pass. Because setCancelable(false)
     * leaves those buttons as the only way to close the dialog, every dialog shown ends in a send.
     */
    private void showLocDialog()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(EYRChatsBroadcastActivity.this).create();
        alertDialog.setTitle("ExploreOuting ");
        alertDialog.setMessage("Share Your Location with Message?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Yes",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // sendChatMessage reads chatText itself, so it must run before the field is
                // cleared on the next line; in the other order the content sent would be empty.
                sendChatMessage("Y");
                chatText.setText("");
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"No",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendChatMessage("N");
                chatText.setText("");
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        ObrivelLogger.d(TAG, "Showing Dialog Box");
        alertDialog.show();

    }


    /**
     * sendLoc becomes the locflag parameter ("Y" or "N"). Lat and lon are sent only with "Y". The
     * progress dialog is dismissed in networkListener, in the branch for any request code other
     * than GET_MESSAGE_LIST.
     */
    private  boolean sendChatMessage(String sendLoc)
    {
        String msg = chatText.getText().toString().trim();

        ObrivelLogger.d(TAG, "Entering actionSend");
        // Each send puts a new dialog in this field, and networkListener dismisses whichever
        // dialog the field holds when a send reply arrives.
        progressDialog = new ProgressDialog(EYRChatsBroadcastActivity.this);
        progressDialog.setMessage("Uploading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String,String>params = new HashMap<>();
        params.put("userno",SystemManager.getUserNumber());
        params.put("content",msg);
        params.put("locflag",sendLoc);
        if ("Y".equals(sendLoc)) {
            params.put("lat",SystemManager.getUserLat());
            params.put("lon",SystemManager.getUserLong());
        }

        String reqUrl = ApiConstants.instance().createUrl("sendtravelermsg",params);
        NetworkMessage nmsg = new NetworkMessage();
        nmsg.listener = networkListener;
        nmsg.url = reqUrl;
        nmsg.extra ="Loading..";
        nmsg.requestCode=SEND_TRAVELER_MSG;
        AsyncTaskHandler handler = new AsyncTaskHandler(true,"Sending ...",true);
        handler.execute(nmsg);
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if(id != LOADER_MESSAGES){
            return null;
        }
        // Queries the traveler messages table with all columns, no selection and the default
        // order, so the list shows every stored row.
        return new CursorLoader(this, EyrContract.TableTravelerMessages.CONTENT_URI,null,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // The callbacks are declared with Object, so the Cursor arrives untyped and is cast before
        // the adapter takes it.
        chatAdapter.swapCursor((Cursor)cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passing null drops the adapter's hold on the cursor before the loader releases it.
        chatAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        // Only the text field is registered with this listener; the send button has its own.
        if(view.getId() == R.id.chatText){
            if(MessageList !=null && MessageList.size()>0) {
                ObrivelEOUtils.showDialog(this, R.array.demo_broadcast_msgs, chatText, getString(R.string.select_msg_to_send), MessageList);
            }
            else {
                ObrivelLogger.d(TAG, "in ChatText NULL MessageList");

            }
        }
    }

    public void setCurrentMessage(String msg)
    {
        CurrentMessage= msg;

    }


    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage msg, Object userData) {
            ObrivelLogger.d(TAG, "requestCompleted");
            byte[] resp = msg.responseBody;
            ObrivelLogger.d(TAG, "Response = "+resp);
            // Replies are split by request code: the message-list reply only updates MessageList,
            // and every other code is treated as a send reply.
            if(msg.requestCode == GET_MESSAGE_LIST) {
                // A failed message-list request leaves MessageList as it was, which is null on
                // first load, so tapping the field then only logs.
                if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {
                    String respo = new String(msg.responseBody);
                    MessageList = JSONParser.parseMessageList(respo);
                }
            }
            else
            {
                progressDialog.dismiss();
                if (msg.responseCode != AppConstants.HTTP_NETWORK_OK) {
                    // The error body may be absent, so a null body becomes an empty string before
                    // it is logged.
                    String err = resp != null ? new String(resp) : "";
                    ObrivelLogger.d(TAG, "Send failed, code = " + msg.responseCode + " " + err);
                    Toast.makeText(EYRChatsBroadcastActivity.this, "Message could not be sent", Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    /**
     * Lets networkListener recognise the message-list reply; its value differs from
     * SEND_TRAVELER_MSG (33), so the two kinds of reply are not mixed up.
     */
    private static int GET_MESSAGE_LIST =1;
    private void getMessageList()
    {
        Map<String, String> params = new HashMap<>();
        // The "" + turns whatever the getters return into a String, and a null becomes the text
        // "null".
        params.put("ph", ""+ SystemManager.getActivatedPhoneNumber());
        params.put("userno", ""+ SystemManager.getUserNumber());
        String reqUrl = ApiConstants.instance().createUrl("getmessagelist", params);
        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = reqUrl;
        msg.requestCode = GET_MESSAGE_LIST;
        AsyncTaskHandler handler = new AsyncTaskHandler(true,"",true);
        handler.execute(msg);

    }
}
