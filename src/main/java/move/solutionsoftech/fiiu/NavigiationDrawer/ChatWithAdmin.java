/*
 * Runs a one-to-one chat screen in which the user's messages are written to a Firebase node and
 * the messages on that node are shown in a RecyclerView. onCreate wires the views and, from the
 * firstMessageSendOrNot flag in the FiiuAllValues preferences, either shows the mid panel for a
 * first message or calls loadHistory. sendMessage stamps the text with date, time and the stored
 * myRefer value, pushes it under mixData + "fiiuChatMessage/" + myRefer, and calls getChildNode,
 * whose listener rebuilds messageList and swaps in a new chatAdapter on each change. The fields
 * reference, chatNode and chatListener are shared by these methods, and onDestroy detaches the
 * listener. The first call to sendMessage also tries to show one interstitial ad.
 */
package move.solutionsoftech.fiiu.NavigiationDrawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import move.solutionsoftech.fiiu.Network.NetworkError;
import move.solutionsoftech.fiiu.R;

public class ChatWithAdmin extends AppCompatActivity {

    private RecyclerView recyclerView;
    private EditText messageText;
    private LinearLayoutManager linear;
    private TextView dateText;
    private ImageView scrollButton;
    /**
     * Replaced wholesale by loadHistory and by getChildNode on each data change. Each chatAdapter
     * keeps its own reference to the list it was built with.
     */
    private List<ChatMessages> messageList;
    private LinearLayout midLayout;
    private Firebase reference;
    private chatAdapter adapter;
    private Firebase chatNode;
    /**
     * Paired with chatNode: getChildNode always sets both together, so a non-null listener means
     * chatNode is the node it is registered on.
     */
    private ValueEventListener chatListener;

    private com.facebook.ads.InterstitialAd interstitialAd;
    private InterstitialAd adMobInterstitialAd;
    /**
     * True until the first sendMessage call, which clears it whatever the outcome, even for empty
     * text. So at most one interstitial is tried per activity instance.
     */
    private boolean adFlag = true;

    /**
     * Started in onStart; its dialog is cancelled in onPause, and ondestory is called in onStop.
     */
    private final NetworkError internetCheck = new NetworkError();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatwith_admin);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Set Title of Activity
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // requireNonNull turns a missing action bar into a NullPointerException. It is
                // caught below, so the screen still opens without a title or up arrow.
                Objects.requireNonNull(getSupportActionBar()).setTitle(Html.fromHtml("<font color='#ffffff'>Chat with Admin</font>"));
            }
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        midLayout = findViewById(R.id.midPanel);
        dateText = findViewById(R.id.dateText);
        messageText = findViewById(R.id.message);
        ImageView sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        recyclerView = findViewById(R.id.chatRecylerView);
        recyclerView.setHasFixedSize(true);
        linear = new LinearLayoutManager(this);
        // Stacking from the end anchors the list to the bottom, so the latest rows are the ones in
        // view.
        linear.setStackFromEnd(true);
        recyclerView.setLayoutManager(linear);

        dateText.setVisibility(View.GONE);
        scrollButton = findViewById(R.id.scrollButton);
        scrollButton.setVisibility(View.GONE);
        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh layout manager drops the current scroll position and, with stackFromEnd,
                // shows the bottom of the list again.
                linear = new LinearLayoutManager(ChatWithAdmin.this);
                linear.setStackFromEnd(true);
                recyclerView.setLayoutManager(linear);
                scrollButton.setVisibility(View.GONE);
            }
        });

        messageText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter sends, so one press sends once. Returning true
                // consumes it, so the EditText does not handle Enter itself.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Scrolling down hides the jump button and date label, and scrolling up shows
                // them. The visibility checks skip redundant updates on every scroll step.
                if (dy > 0 && scrollButton.getVisibility() == View.VISIBLE) {
                    scrollButton.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                } else if (dy < 0 && scrollButton.getVisibility() != View.VISIBLE) {
                    scrollButton.setVisibility(View.VISIBLE);
                    dateText.setVisibility(View.VISIBLE);
                }

            }
        });

        try {
            // The legacy Firebase client needs its Android context before any Firebase reference
            // is built, which loadHistory may do just below.
            Firebase.setAndroidContext(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE);
        boolean firstMessageSent = sharedPreferences.getBoolean("firstMessageSendOrNot", false);
        // The flag stays false until a send or an empty stored history sets it. Until then the mid
        // panel shows and no node is listened to.
        if (!firstMessageSent) {
            midLayout.setVisibility(View.VISIBLE);
        } else {
            midLayout.setVisibility(View.GONE);
            loadHistory();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both interstitials are requested here so that one may already be loaded by the first
        // send.
        interstitialAd = new com.facebook.ads.InterstitialAd(ChatWithAdmin.this, "YOUR_PLACEMENT_ID");
        // Load a new interstitial ad
        interstitialAd.loadAd();

        // The ad unit id comes from preferences.
        String adMobInterstitialId = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE).getString("admobinterstitialId", "");
        adMobInterstitialAd = new InterstitialAd(ChatWithAdmin.this);
        adMobInterstitialAd.setAdUnitId(adMobInterstitialId);
        adMobInterstitialAd.loadAd(new AdRequest.Builder().build());
        setAdMobListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
        internetCheck.checkInternet(ChatWithAdmin.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        internetCheck.cancelDailogBox();
    }

    @Override
    protected void onStop() {
        internetCheck.ondestory(this);
        try {
            super.onStop();
        } catch (IllegalArgumentException onRegistrationException) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (chatListener != null) {
            // Detaching stops onDataChange from building adapters for a destroyed activity.
            chatNode.removeEventListener(chatListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it ends with the same slide-down
            // transition.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAdMobListener() {
        if (adMobInterstitialAd != null) {
            try {
                adMobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Formats today as day, abbreviated month and four-digit year, in the device's default locale
     * and time zone.
     */
    private String date() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * 24-hour hours and minutes, so a quarter past two in the afternoon gives "14:15".
     */
    private String time() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(Calendar.getInstance().getTime());
    }

    /**
     * Three outcomes: empty text only shows a toast; the first send (mid panel still visible)
     * hides the panel and writes under reference.child(myRefer); later sends write straight to the
     * user's node. The ad attempt at the end runs in all three cases.
     */
    private void sendMessage() {

        String date = date();
        String time = time();

        boolean serverSet = false;
        String myRefer = "";

        // mixData is the server prefix. Its default "false" means none is set, and then nothing is
        // written.
        String mixData = "false";
        try {
            mixData = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE).getString("mixData", "false");
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }


        String userMessage = messageText.getText().toString();
        if (userMessage.isEmpty()) {
            Toast.makeText(this, "Can't send empty messsage", Toast.LENGTH_LONG).show();
        } else if (midLayout.getVisibility() == View.VISIBLE) {
            // The panel is hidden before the server check, so even when mixData is "false" and
            // nothing is sent, the next call takes the later-send branch.
            midLayout.setVisibility(View.GONE);
            if (mixData != null) {
                if (!mixData.equalsIgnoreCase("false")) {
                    serverSet = true;
                    // Root of all chats; the message goes to its myRefer child. With myRefer "ABC"
                    // the path ends in fiiuChatMessage/ABC, the same node getChildNode is given
                    // below.
                    reference = new Firebase(mixData + "fiiuChatMessage");
                    reference.keepSynced(true);
                }
            }
            if (serverSet) {
                SharedPreferences sharedPreferences = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The saved flag makes the next onCreate skip the mid panel and call loadHistory.
                editor.putBoolean("firstMessageSendOrNot", true);
                editor.apply();
                myRefer = sharedPreferences.getString("myRefer", "PRI98036");

                // seen starts as "false", which chatAdapter draws as a single tick.
                ChatMessages chatMessages = new ChatMessages(userMessage, time, date, myRefer, "false");
                if (myRefer != null) {
                    // push() adds a child with a generated key that sorts by creation time, so the
                    // node's children come back in sending order.
                    reference.child(myRefer).push().setValue(chatMessages);
                }


                String chatNodeUrl = mixData + "fiiuChatMessage" + "/" + myRefer;
                getChildNode(chatNodeUrl);
                // Text is cleared only after a write, so unsent text stays in the box.
                messageText.setText("");

            }
        } else {
            // Later sends send, and save the flag, only when mixData is neither null nor "false".
            // Otherwise the message is dropped and the text stays.
            SharedPreferences sharedPreferences = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE);
            myRefer = sharedPreferences.getString("myRefer", "PRI98036");

            if (mixData != null) {
                if (!mixData.equalsIgnoreCase("false")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("firstMessageSendOrNot", true);
                    editor.apply();
                    String chatNodeUrl = mixData + "fiiuChatMessage" + "/" + myRefer;
                    reference = new Firebase(chatNodeUrl);
                    reference.keepSynced(true);
                    ChatMessages chatMessages = new ChatMessages(userMessage, time, date, myRefer, "false");
                    reference.push().setValue(chatMessages);

                    getChildNode(chatNodeUrl);
                    messageText.setText("");
                }
            }
        }


        // adMobInterstitialAd is used if it is loaded, otherwise the other interstitial if it is
        // loaded. If neither is ready nothing is shown, and since the flag is already cleared, no
        // later send retries.
        if (adFlag) {
            adFlag = false;
            if (adMobInterstitialAd != null) {
                if (adMobInterstitialAd.isLoaded()) {
                    adMobInterstitialAd.show();
                } else if (interstitialAd != null) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
            } else if (interstitialAd != null) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }

    }

    /**
     * Every data change rebuilds messageList from scratch and installs a new adapter. A child
     * missing any of the five fields throws on toString and is skipped, while the rest still load.
     * Only the listener on the latest node stays; onDestroy removes it.
     */
    private void getChildNode(String chatNodeUrl) {
        if (chatListener != null) {
            chatNode.removeEventListener(chatListener);
        }
        reference = new Firebase(chatNodeUrl);
        reference.keepSynced(true);
        // chatNode keeps the exact reference the listener is added to, because removeEventListener
        // is called on it on the next call and in onDestroy.
        chatNode = reference;
        chatListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A fresh list for each snapshot; the adapter built from the previous list is
                // dropped along with it.
                messageList = new ArrayList<>();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    try {
                        messageList.add(new ChatMessages(d.child("message").getValue().toString(),
                                d.child("time").getValue().toString(),
                                d.child("date").getValue().toString(), d.child("whoSend").getValue().toString(),
                                d.child("seen").getValue().toString()));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    adapter = new chatAdapter(ChatWithAdmin.this, messageList);
                    recyclerView.setAdapter(adapter);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Restores a Gson-serialized List<ChatMessages> stored under MyObject. When that yields
     * nothing it subscribes to the server node instead; otherwise it shows the stored list without
     * listening.
     */
    private void loadHistory() {

        try {
            String mixData = "false";
            SharedPreferences sharedPreferences = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sharedPreferences.getString("MyObject", "");
            Type type = new TypeToken<List<ChatMessages>>() {
            }.getType();
            // Gson returns null for the empty-string default, so a missing entry ends up as an
            // empty list.
            messageList = gson.fromJson(json, type);
            if (messageList == null) {
                messageList = new ArrayList<>();
            }

            try {
                mixData = sharedPreferences.getString("mixData", "false");
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }


            // Marks the first message as sent and listens to mixData + "fiiuChatMessage/" +
            // myRefer, the node sendMessage writes to.
            if (messageList.size() == 0) {
                String myRefer = sharedPreferences.getString("myRefer", "PRI98036");

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstMessageSendOrNot", true);
                editor.apply();

                String chatNodeUrl = mixData + "fiiuChatMessage" + "/" + myRefer;

                getChildNode(chatNodeUrl);

            } else {
                try {
                    adapter = new chatAdapter(ChatWithAdmin.this, messageList);
                    recyclerView.setAdapter(adapter);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodError | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner adapter: it reads preferences through the activity and writes the
     * activity's dateText, so it works only while attached to a ChatWithAdmin.
     */
    public class chatAdapter extends RecyclerView.Adapter<chatAdapter.RecyclerViewHolder> {

        private Context ctx;
        private List<ChatMessages> messageList;

        private chatAdapter(Context ctx, List<ChatMessages> messageList) {
            this.ctx = ctx;
            this.messageList = messageList;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlayout, parent, false);
            return new RecyclerViewHolder(view, ctx);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            final ChatMessages chatMessages = messageList.get(position);

            // Rows whose whoSend equals the stored myRefer sit left with the user icon; all others
            // sit right with the launcher icon. Preferences are read again on every bind.
            String myRefer = getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE).getString("myRefer", "PRI98036");
            if (chatMessages.getWhoSend().equals(myRefer)) {
                holder.layout.setGravity(Gravity.LEFT);
                holder.imageView.setImageResource(R.drawable.userchat12);
            } else {
                holder.layout.setGravity(Gravity.RIGHT);
                holder.imageView.setImageResource(R.mipmap.ic_launcher_round);
            }


            String seenStatus = chatMessages.getSeen();
            // "false" shows the single tick and any other non-null value the double tick. null
            // sets neither, so a recycled row keeps its previous ticks.
            if (seenStatus != null) {
                if (seenStatus.equals("false")) {
                    holder.singleTickImage.setVisibility(View.VISIBLE);
                    holder.doubleTickImage.setVisibility(View.GONE);
                } else {
                    holder.singleTickImage.setVisibility(View.GONE);
                    holder.doubleTickImage.setVisibility(View.VISIBLE);
                }
            }


            holder.message.setText(chatMessages.getMessage());
            holder.time.setText(chatMessages.getTime());
            // The floating date label takes the date of whichever row was bound last, so it
            // follows the rows entering the screen as the user scrolls.
            dateText.setText(chatMessages.getDate());

        }

        @Override
        public int getItemCount() {
            // Both callers pass a non-null list: getChildNode builds a new ArrayList, and
            // loadHistory replaces null with one.
            return messageList.size();
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            Context ctx;
            TextView message, time;
            RelativeLayout layout;
            ImageView imageView, singleTickImage, doubleTickImage;

            private RecyclerViewHolder(View itemView, Context ctx) {
                super(itemView);
                this.ctx = ctx;
                message = itemView.findViewById(R.id.messageText);
                time = itemView.findViewById(R.id.timeText);
                layout = itemView.findViewById(R.id.messageLayout);
                imageView = itemView.findViewById(R.id.userImage);
                singleTickImage = itemView.findViewById(R.id.sendTick);
                doubleTickImage = itemView.findViewById(R.id.seenTick);
            }
        }
    }
}
