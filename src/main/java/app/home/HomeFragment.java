/*
 * Builds the home screen of a logged-in user: a marquee notice, sale-target and remaining-target
 * texts, a banner slider, and a grid of tiles chosen from the user's role and feature flags in
 * UserSession. Tile clicks open screens or start server requests. Every request passes this
 * fragment as its callback, so all results come back through onResponse, which branches on a
 * status string. The refresh button, a return from the payment activity and session updates all
 * lead to refreshHome. Before calling it they show a loading indicator and block touches on the
 * host window, and onResponse undoes both. onCreate must run before onCreateView, because it
 * creates the session, the progress dialog and the callbacks that the later code uses.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.views.BannerSlider;

import com.pelrivio.R;
import com.pelrivio.activity.AboutUsActivity;
import com.pelrivio.activity.AccountFillsActivity;
import com.pelrivio.activity.BankDetailsActivity;
import com.pelrivio.activity.ChangePasswordActivity;
import com.pelrivio.activity.ContactUsActivity;
import com.pelrivio.activity.CreateUserActivity;
import com.pelrivio.activity.CreditAndDebitActivity;
import com.pelrivio.activity.DMRAccountFillsActivity;
import com.pelrivio.activity.DMRFundReceivedActivity;
import com.pelrivio.activity.DMRFundTransferActivity;
import com.pelrivio.activity.DMRHistoryActivity;
import com.pelrivio.activity.DownActivity;
import com.pelrivio.activity.DthTollfreeActivity;
import com.pelrivio.activity.ExpandableSocialListViewActivity;
import com.pelrivio.activity.FeedbackActivity;
import com.pelrivio.activity.FundReceivedActivity;
import com.pelrivio.activity.FundTransferActivity;
import com.pelrivio.activity.HistoryActivity;
import com.pelrivio.activity.LoadMoneyActivity;
import com.pelrivio.activity.LoginActivity;
import com.pelrivio.activity.MainProfileActivity;
import com.pelrivio.activity.NotificationsActivity;
import com.pelrivio.activity.PaymentRequestActivity;
import com.pelrivio.activity.PolicyActivity;
import com.pelrivio.activity.ProfileActivity;
import com.pelrivio.activity.ReportActivity;
import com.pelrivio.activity.ScanPayActivity;
import com.pelrivio.activity.UserListActivity;
import com.pelrivio.activity.UserPaymentRequestActivity;
import com.pelrivio.ekosettlement.act.EkoSettlementActivity;
import com.pelrivio.ipaykyc.KYCIPayActivity;
import com.pelrivio.model.HomeTabBean;
import com.pelrivio.model.RechargeBean;
import com.pelrivio.upiqrcode.UPIPayActivity;
import com.pelrivio.usingupi.activity.UsingUPIActivity;

import tracking.TrackingHelper;
import tracking.TrackingManager;
import logging.Logger;
import requestmanager.BannerRequest;
import requestmanager.FundRequest;
import requestmanager.HomeDataRequest;
import banner.BannerItem;
import banner.ResourceBannerItem;
import banner.UrlBannerItem;
import bannerevent.BannerClickListener;
import dialog.MessageDialog;
import adapter.HomeTabAdapter;
import listener.ResponseListener;
import listener.SessionListener;
import session.UserSession;
import paymentrequest.PaymentRequestService;
import config.AppConstants;
import config.AppPreferences;
import config.NetworkUtils;
import store.AppBannerStore;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves three roles: the click listener for the refresh button, the ResponseListener for every
 * request it starts, and a SessionListener whose onSessionUpdate can start refreshes or report
 * requests. onCreate also installs it as the app-wide response listener in AppConstants.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, SessionListener {

    /**
     * The simple class name, passed to Logger before each recorded exception and used as the debug
     * log tag in onActivityResult.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    // eko api vars
    public int eko_pay_request_code = 10923;
    /**
     * Only the "100" branch of onResponse fills these, from the JSON message. They are then copied
     * under the same keys into the Bundle for the activity started with eko_pay_request_code, and
     * they keep their last values between responses.
     */
    public String response_json = "0", environment = "", product = "", secretKeyTimestamp = "", secretKey = "", developerKey = "",
            initiatorId = "", callbackUrl = "", userCode = "", initiatorLogoUrl = "", partnerName = "";
    public SessionListener listener;
    public UserSession userData;
    public View rootView;
    public TextView targettext, remainingtext;
    public BannerSlider bannerSlider;
    public GridView tabGrid;
    /**
     * Created in onCreate as non-cancelable, so back presses and outside touches do not close it.
     * Only requestUserPaymentRequests shows it, and onResponse dismisses it on every status.
     */
    public ProgressDialog progressDialog;
    public AppPreferences preferences;
    /**
     * Copied once from AppConstants.GLOBAL_SESSION_LISTENER in onCreate, so a listener installed
     * there later is not seen here. onResponse notifies it on SUCCESS and skips the call when it
     * is null.
     */
    public SessionListener sessionListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this fragment in onCreate; every request method passes it, so every reply arrives in
     * onResponse.
     */
    public ResponseListener apiCallback;
    public TextView marqueeText;
    public HomeTabAdapter tabAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment system adds the returned
        // view itself. The root and the views found below are kept in fields that onResponse,
        // onClick and refreshHome use later.
        rootView = inflater.inflate(R.layout.fragment_sdhome, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        // The loading indicator starts hidden. onClick, onSessionUpdate and onActivityResult show
        // it, and onResponse hides it again.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // Match-parent params let the text take the full available size at first layout; the
        // posted runnable below then fixes that size in pixels.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Needs more than one character, so an empty or one-character notice hides the view. The
        // text is parsed as HTML, and setSingleLine together with setSelected(true) lets the
        // TextView scroll when its layout asks for marquee ellipsizing.
        if (userData.getMarqueeText().length() > 1) {
            marqueeText.setText(Html.fromHtml(userData.getMarqueeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        // The runnable is queued on the UI thread and normally runs after the first layout. It
        // replaces the match-parent params with the width and height the view has at that point,
        // so the marquee keeps that fixed size.
        marqueeText.post(new Runnable() {

            @Override
            public void run() {
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });

        // One try block covers these steps, so if one of them throws, the later steps in the block
        // are skipped and only logged. The refresh button wiring below sits outside the block and
        // runs in any case.
        try {
            targettext = rootView.findViewById(R.id.saletarget);
            remainingtext = rootView.findViewById(R.id.remainingtarget);

            // The target strings come straight from UserSession. onResponse never updates these
            // two views, so they change only when the view is created again.
            targettext.setText(userData.getSaleTarget());
            remainingtext.setText(userData.getRemainingTarget());

            bannerSlider = rootView.findViewById(R.id.banner_slider1);
            // Only starts the request. The slider is filled later by loadBanners, when onResponse
            // receives status "899".
            requestBanners();

            tabGrid = rootView.findViewById(R.id.gridviewtabmore);
            setupTabGrid();
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
        // The click comes back to onClick, which acts only when the view id is refresh_fab.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * Asks the server for a transaction report. isall true sends ACTION_LOG_ALL_REPORT and false
     * sends ACTION_LOG_REPORT; both send the user code and the Android device type, and the reply
     * arrives in onResponse through apiCallback. With no connection, only a dialog is shown and
     * nothing is sent. Callers are tiles 20 and 200 and the "log" and "logall" actions of
     * onSessionUpdate.
     */
    public void requestTransactionReport(boolean isall) {
        try {
            if (NetworkUtils.connectivity.isConnected(getActivity())) {
                Map < String, String > params = new HashMap < > ();
                params.put(AppConstants.KEY_USER_CODE, userData.getUserCode());
                params.put(AppConstants.KEY_DEVICE_TYPE, AppConstants.DEVICE_TYPE_ANDROID);
                if (isall)
                    FundRequest.getInstance(getActivity()).request(apiCallback, AppConstants.ACTION_LOG_ALL_REPORT, params);
                else
                    FundRequest.getInstance(getActivity()).request(apiCallback, AppConstants.ACTION_LOG_REPORT, params);

            } else {
                // Type 3 is the MessageDialog kind this class uses for every offline and error
                // message; type 2 appears only for the approved-KYC notice.
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the grid from buildTabList, or hides the whole tab section when that list is empty.
     * The list is built twice here and again on every click, each time from the current
     * UserSession flags. A click position therefore maps onto the adapter's tiles only while those
     * flags stay as they were when the adapter was made.
     */
    public final void setupTabGrid() {
        try {
            if (buildTabList().size() > 0) {
                tabAdapter = new HomeTabAdapter(getActivity(), buildTabList(), "");
                tabGrid.setAdapter(tabAdapter);
                tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView <? > parent, View view, int position, long id) {
                        // The tile id, not the position, picks the action, so tiles can be
                        // reordered in buildTabList without touching this chain.
                        int mId = buildTabList().get(position).getId();
                        // Branches that only set intent fall through to the shared start at the
                        // end, which uses the slide_right animation. Branches that start their own
                        // activity, or that need no activity, return early.
                        Intent intent = null;
                        if (mId == 0) {
                            intent = new Intent(getActivity(), ReportActivity.class);
                        } else if (mId == 1) {
                            // An exact "APPROVED" status shows an info dialog with the status
                            // instead of opening a screen. Any other value, including "approved"
                            // in a different case, opens KYCIPayActivity.
                            if (userData.getKycStatus().equals("APPROVED")) {
                                MessageDialog dialog = new MessageDialog(getActivity(), 2);
                                dialog.setTitleText(userData.getKycStatus());
                                dialog.setContentText("KYC " + userData.getKycStatus());
                                dialog.show();
                                return;
                            } else {
                                intent = new Intent(getActivity(), KYCIPayActivity.class);
                            }
                        } else if (mId == 2) {
                            intent = new Intent(getActivity(), HistoryActivity.class);
                        } else if (mId == 3) {
                            intent = new Intent(getActivity(), DMRHistoryActivity.class);
                        } else if (mId == 6) {
                            intent = new Intent(getActivity(), PaymentRequestActivity.class);
                        } else if (mId == 7) {
                            intent = new Intent(getActivity(), AccountFillsActivity.class);
                        } else if (mId == 8) {
                            intent = new Intent(getActivity(), DMRAccountFillsActivity.class);
                        } else if (mId == 9) {
                            intent = new Intent(getActivity(), FundTransferActivity.class);
                        } else if (mId == 10) {
                            intent = new Intent(getActivity(), DMRFundTransferActivity.class);
                        } else if (mId == 11) {
                            intent = new Intent(getActivity(), FundReceivedActivity.class);
                        } else if (mId == 12) {
                            intent = new Intent(getActivity(), DMRFundReceivedActivity.class);
                        } else if (mId == 101) {
                            intent = new Intent(getActivity(), CreateUserActivity.class);
                        } else if (mId == 102) {
                            intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                        } else if (mId == 103) {
                            // Tiles 103, 104 and 105 open the same activity and differ only in
                            // this user-type extra. Each starts it directly with the right-to-left
                            // animation and returns.
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.EXTRA_USER_TYPE, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 104) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.EXTRA_USER_TYPE, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 105) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.EXTRA_USER_TYPE, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 106) {
                            intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                        } else if (mId == 107) {
                            intent = new Intent(getActivity(), DownActivity.class);
                        } else if (mId == 4) {
                            intent = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                        } else if (mId == 5) {
                            intent = new Intent(getActivity(), BankDetailsActivity.class);
                        } else if (mId == 13) {
                            intent = new Intent(getActivity(), NotificationsActivity.class);
                        } else if (mId == 14) {
                            // ProfileActivity opens only when both profile flags are the exact
                            // string "true"; if either holds anything else, MainProfileActivity
                            // opens.
                            if (userData.getProfileStatus().equals("true") && userData.getProfileDetailsStatus().equals("true")) {
                                intent = new Intent(getActivity(), ProfileActivity.class);
                            } else {
                                intent = new Intent(getActivity(), MainProfileActivity.class);
                            }
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 15) {
                            intent = new Intent(getActivity(), ChangePasswordActivity.class);
                        } else if (mId == 16) {
                            intent = new Intent(getActivity(), DthTollfreeActivity.class);
                        } else if (mId == 17) {
                            intent = new Intent(getActivity(), FeedbackActivity.class);
                        } else if (mId == 18) {
                            intent = new Intent(getActivity(), AboutUsActivity.class);
                        } else if (mId == 19) {
                            intent = new Intent(getActivity(), ContactUsActivity.class);
                        } else if (mId == 20) {
                            // Tiles 20 and 200 open no screen. They send the report request, and
                            // its result comes back in onResponse.
                            requestTransactionReport(false);
                            return;
                        } else if (mId == 200) {
                            requestTransactionReport(true);
                            return;
                        } else if (mId == 51) {
                            // The session's gateway value picks the top-up screen: "native" opens
                            // LoadMoneyActivity and the second value checked opens
                            // UsingUPIActivity. Any other value shows only a short "coming soon"
                            // toast.
                            if (userData.isLoadMoneyGateway("native")) {
                                intent = new Intent(getActivity(), LoadMoneyActivity.class);
                            } else if (userData.isLoadMoneyGateway("icici")) {
                                intent = new Intent(getActivity(), UsingUPIActivity.class);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (mId == 52) {
                            intent = new Intent(getActivity(), ScanPayActivity.class);
                        } else if (mId == 21) {
                            // Tiles 21 to 24 all open PolicyActivity with a title string and a URL
                            // made of BASE_URL plus a fixed path. Here that URL is BASE_URL +
                            // "/terms-conditions".
                            intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 22) {
                            intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/privacy-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 23) {
                            intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/refund-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 24) {
                            intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.title_nav_payment_terms));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/payment-terms");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (mId == 52) {
                            requestUserPaymentRequests();
                            return;
                        } else if (mId == 53) {
                            intent = new Intent(getActivity(), EkoSettlementActivity.class);
                        } else if (mId == 55) {
                            intent = new Intent(getActivity(), UPIPayActivity.class);
                        } else {
                            // Any id without a branch here ends the click with no screen and no
                            // request.
                            return;
                        }
                        // The shared start for the branches above that only build the intent.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }

                });
            } else {
                // The whole tab container is hidden, not just the grid, so no empty section is
                // left on screen.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
    }

    /**
     * Works like requestTransactionReport, but sends ACTION_USER_PAYMENT_REQUESTS through
     * PaymentRequestService. It sets the message and shows the non-cancelable progress dialog
     * first, and onResponse dismisses the dialog whatever status comes back.
     */
    public void requestUserPaymentRequests() {
        try {
            if (NetworkUtils.connectivity.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map < String, String > params = new HashMap < > ();
                params.put(AppConstants.KEY_USER_CODE, userData.getUserCode());
                params.put(AppConstants.KEY_DEVICE_TYPE, AppConstants.DEVICE_TYPE_ANDROID);
                PaymentRequestService.getInstance(getActivity()).request(apiCallback, AppConstants.ACTION_USER_PAYMENT_REQUESTS, params);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the tiles in display order. Role tiles come first, for the three roles that are
     * matched exactly; the tiles every user gets follow, some only when their session flag is the
     * exact string "true". Example: a "Dealer" with credit "true", debit "false", and the
     * vendor-list and user-payment-request flags off gets tiles 101, 102 with the CR label and
     * 107, then the common tiles. Any other role gets only the common tiles.
     */
    public List < HomeTabBean > buildTabList() {
        List < HomeTabBean > tabListItem = new ArrayList < > ();
        try {
            // These role checks are separate ifs rather than else-ifs, but the three role strings
            // differ, so at most one block adds tiles.
            if (userData.getUserRole().equals("SDealer")) {

                tabListItem.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                // Tile 102 needs credit; debit only changes its label to CR_DR. Debit without
                // credit adds no tile.
                if (userData.getCreditEnabled().equals("true")) {
                    if (userData.getDebitEnabled().equals("true"))
                        tabListItem.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    else
                        tabListItem.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                }
                // Only SDealer can get tile 103. The MDealer block's optional list tiles begin at
                // 104, and the Dealer block's at 105.
                if (userData.getMDealerListEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                if (userData.getDealerListEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                if (userData.getVendorListEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                if (userData.getUserPaymentRequestEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                tabListItem.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            if (userData.getUserRole().equals("MDealer")) {

                tabListItem.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (userData.getCreditEnabled().equals("true")) {
                    if (userData.getDebitEnabled().equals("true"))
                        tabListItem.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    else
                        tabListItem.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                }
                if (userData.getDealerListEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                if (userData.getVendorListEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                if (userData.getUserPaymentRequestEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                tabListItem.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            if (userData.getUserRole().equals("Dealer")) {

                tabListItem.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (userData.getCreditEnabled().equals("true")) {
                    if (userData.getDebitEnabled().equals("true"))
                        tabListItem.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    else
                        tabListItem.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                }
                if (userData.getVendorListEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                if (userData.getUserPaymentRequestEnabled().equals("true"))
                    tabListItem.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                tabListItem.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // From here on, the tiles apply to every role. Each tile behind getDmrEnabled sits
            // right after its non-DMR counterpart; for example, 10 follows 9.
            tabListItem.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account) + "\n", "0"));
            if (userData.getKycEnabled().equals("true"))
                tabListItem.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "\n", "1"));
            tabListItem.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports) + "\n", "2"));
            if (userData.getDmrEnabled().equals("true"))
                tabListItem.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "\n", "3"));
            if (userData.getPaymentRequestEnabled().equals("true"))
                tabListItem.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST) + "\n", "6"));
            tabListItem.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer) + "\n", "9"));
            if (userData.getDmrEnabled().equals("true"))
                tabListItem.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n", "10"));
            tabListItem.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv) + "\n", "11"));
            if (userData.getDmrEnabled().equals("true"))
                tabListItem.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "\n", "12"));
            tabListItem.add(new HomeTabBean(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills) + "\n", "7"));
            if (userData.getDmrEnabled().equals("true"))
                tabListItem.add(new HomeTabBean(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills) + "\n", "8"));
            tabListItem.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm) + "\n", "4"));
            tabListItem.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank) + "\n", "5"));
            tabListItem.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification) + "\n", "13"));
            tabListItem.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile) + "\n", "14"));
            tabListItem.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password) + "\n", "15"));
            tabListItem.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree) + "\n", "16"));
            tabListItem.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us) + "\n", "19"));
            tabListItem.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term) + "\n", "21"));
            tabListItem.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy) + "\n", "22"));
            tabListItem.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy) + "\n", "23"));
            tabListItem.add(new HomeTabBean(24, R.drawable.ic_shield, getResources().getString(R.string.title_nav_payment_terms) + "\n", "24"));
            tabListItem.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us) + "\n", "18"));
            tabListItem.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback) + "\n", "17"));
            tabListItem.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout) + "\n", "20"));
            // The click chain reads only the first argument, so this tile takes the 200 branch and
            // asks for the full report.
            tabListItem.add(new HomeTabBean(200, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logoutall) + "\n", "20"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
        // If a step above throws, the tiles added so far are still returned. The list can be
        // partial or empty, but it is never null.
        return tabListItem;
    }

    /**
     * Sends the banner request with the user code and device type. The slider is filled only when
     * onResponse later gets "899". When offline, a dialog shows and the slider keeps what the
     * layout gave it.
     */
    public void requestBanners() {
        try {
            if (NetworkUtils.connectivity.isConnected(getActivity())) {
                Map < String, String > params = new HashMap < > ();
                params.put(AppConstants.KEY_USER_CODE, userData.getUserCode());
                params.put(AppConstants.KEY_DEVICE_TYPE, AppConstants.DEVICE_TYPE_ANDROID);
                BannerRequest.getInstance(getActivity()).request(apiCallback, AppConstants.ACTION_BANNERS, params);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the slider list from AppBannerStore.BANNERS: one URL item per stored banner, in
     * stored order, or the app logo as a single local item when the store is empty. Each space in
     * a URL becomes %20, so "img/top banner.png" turns into "img/top%20banner.png"; other
     * characters pass through unchanged. The click listener has an empty body, so taps on a banner
     * do nothing.
     */
    public final void loadBanners() {
        try {
            List < BannerItem > remoteBanner = new ArrayList < > ();
            if (AppBannerStore.BANNERS.size() > 0 && AppBannerStore.BANNERS != null) {
                for (int i = 0; i < AppBannerStore.BANNERS.size(); i++) {
                    remoteBanner.add(new UrlBannerItem(AppBannerStore.BANNERS.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else
                remoteBanner.add(new ResourceBannerItem(R.drawable.logo));

            bannerSlider.setBanners(remoteBanner);
            bannerSlider.setOnBannerClickListener(new BannerClickListener() {

                @Override
                public void onBannerClick(int position) {

                }
            });

        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Skips show() when the dialog is already up, so repeated calls do not stack it.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Requests fresh home data with the login id, "1", true, ACTION_HOME_DATA and an empty
     * parameter map. The reply goes to onResponse, which shows the refresh button again and
     * restores touch input.
     */
    public final void refreshHome() {
        try {
            if (NetworkUtils.connectivity.isConnected(getActivity())) {
                Map < String, String > params = new HashMap < > ();
                HomeDataRequest.getInstance(getActivity()).request(apiCallback, userData.getLoginId(), "1", true, AppConstants.ACTION_HOME_DATA, params);
            } else {
                // Every caller hides or blocks parts of the UI before this call. No request is
                // sent here, so no onResponse will follow, and this branch has to undo those
                // changes itself.
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();

            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A single callback for the banner, report, payment-request and home-data requests. It tells
     * them apart only by the status string checked in the branches below, and its catch restores
     * the refresh button and touch input if anything throws.
     */
    @Override
    public void onResponse(String status, String message) {
        try {
            // These resets run first for every status. Each branch therefore leaves the fab
            // visible, the indicator hidden, the window touchable again after onClick or
            // onActivityResult blocked it, and the progress of requestUserPaymentRequests closed.
            rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.dismiss();
            // On SUCCESS, the marquee text is refreshed from the session. A marquee hidden in
            // onCreateView stays hidden, because visibility is not changed here. The session
            // listener is then told with action "1" and category "2".
            if (status.equals("SUCCESS")) {
                try {
                    marqueeText.setText(Html.fromHtml(userData.getMarqueeText()));
                    marqueeText.setSingleLine(true);
                    marqueeText.setSelected(true);
                    if (sessionListener != null) {
                        sessionListener.onSessionUpdate(userData, null, "1", "2");
                    }
                } catch (Exception e) {
                    Logger.getInstance().log(TAG);
                    Logger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else if (status.equals("LOGINOTP")) {
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899")) {
                // The only path that rebuilds the banner slider from AppBannerStore.
                loadBanners();
            } else if (status.equals("LOGOUT")) {
                // The session is cleared before LoginActivity starts. The toast shows the server
                // message, and "" + message turns a null message into the text "null".
                userData.clearSession(AppConstants.SESSION_KEY_LOGOUT, AppConstants.SESSION_VALUE_LOGOUT, AppConstants.SESSION_VALUE_LOGOUT);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("100")) {
                try {
                    response_json = message;
                    if (response_json != null) {
                        if (response_json.equals("null") || response_json.equals("") || response_json.equals("[]")) {} else {
                            // getString throws JSONException when a key is missing, so a reply
                            // that lacks any of the keys below starts nothing. Fields read before
                            // the throw keep their new values, and the catch only prints the
                            // trace.
                            JSONObject jsonData = new JSONObject(response_json);
                            String statusCode = jsonData.getString("statuscode");
                            String statusText = jsonData.getString("status");
                            if (statusCode.equals("SUCCESS")) {
                                environment = jsonData.getString("environment");
                                product = jsonData.getString("product");
                                secretKeyTimestamp = jsonData.getString("secret_key_timestamp");
                                secretKey = jsonData.getString("secret_key");
                                developerKey = jsonData.getString("developer_key");
                                initiatorId = jsonData.getString("initiator_id");
                                callbackUrl = jsonData.getString("callback_url");
                                userCode = jsonData.getString("user_code");
                                initiatorLogoUrl = jsonData.getString("initiator_logo_url");
                                partnerName = jsonData.getString("partner_name");

                                // The ten values go into the bundle under the same keys they had
                                // in the JSON. The activity is started for a result, so
                                // onActivityResult recognises its return by eko_pay_request_code.
                                Intent ekopay = new Intent(getActivity(), EkoPayActivity.class);
                                Bundle bundle = new Bundle();

                                bundle.putString("environment", environment);
                                bundle.putString("product", product);

                                bundle.putString("secret_key_timestamp", secretKeyTimestamp);
                                bundle.putString("secret_key", secretKey);

                                bundle.putString("developer_key", developerKey);
                                bundle.putString("initiator_id", initiatorId);

                                bundle.putString("callback_url", callbackUrl);
                                bundle.putString("user_code", userCode);

                                bundle.putString("initiator_logo_url", initiatorLogoUrl);
                                bundle.putString("partner_name", partnerName);

                                ekopay.putExtras(bundle);
                                startActivityForResult(ekopay, eko_pay_request_code);

                            } else {
                                Toast.makeText(getActivity(), "" + statusText, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status.equals("101")) {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (status.equals("FAILED")) {
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }

        } catch (Exception e) {
            rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The refresh button hides itself, the indicator shows, and the host window stops taking
     * touches. Touches return only when onResponse or the offline branch of refreshHome clears the
     * flag, so no second refresh can be tapped in the meantime.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.refresh_fab) {
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.GONE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                // Passing the flag as both value and mask sets only FLAG_NOT_TOUCHABLE and leaves
                // the other window flags as they were.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshHome();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes home data only when both the session and the recharge data are non-null, and
     * unlike onClick it leaves the refresh button visible. The action "log" or "logall" asks for
     * the report or the full report. These checks are independent, so a refresh and a report can
     * both start. A null action throws at equals, and the catch only records it.
     */
    @Override
    public void onSessionUpdate(UserSession userSession, RechargeBean rechargeBean, String action, String category) {
        try {
            if (userSession != null && rechargeBean != null) {
                rootView.findViewById(R.id.refresh_fab).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshHome();
            }
            if (action.equals("log")) {
                requestTransactionReport(false);
            }
            if (action.equals("logall")) {
                requestTransactionReport(true);
            }
            // Init is skipped when the manager already reports it is initialised, the same check
            // onCreate makes.
            TrackingManager trackingManager = TrackingManager.getInstance();
            if (!trackingManager.isInitialized()) {
                trackingManager.init(TrackingHelper.create(getActivity()));
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
    }

    /**
     * Reacts only to eko_pay_request_code. On RESULT_OK, the "result" extra is logged when
     * AppConstants.DEBUG is set. For every result code, including cancel, home data is then
     * refreshed, with the indicator shown and touches blocked until onResponse. If data is null on
     * RESULT_OK, getStringExtra throws, and the catch restores the UI without a refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == eko_pay_request_code) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (AppConstants.DEBUG) Log.e(TAG, result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null && !result.equalsIgnoreCase("")) {

                        }
                    }
                }

                // Unlike onClick, this path does not hide the refresh button before blocking
                // touches.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshHome();
            }
        } catch (Exception e) {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, which reads userData, so the session, the callbacks and the
     * progress dialog must be created here. onAttach has already run at this point, so getActivity
     * returns the host even before super.onCreate, and the host is asked to keep the soft keyboard
     * hidden. Installing this fragment as GLOBAL_RESPONSE_LISTENER lets app-wide responses reach
     * onResponse.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        userData = new UserSession(getActivity());
        preferences = new AppPreferences(getActivity());
        apiCallback = this;
        listener = this;
        AppConstants.GLOBAL_RESPONSE_LISTENER = this;
        // Read only once, here; onDestroy clears either global slot only when that slot still
        // holds this fragment.
        sessionListener = AppConstants.GLOBAL_SESSION_LISTENER;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        TrackingManager trackingManager = TrackingManager.getInstance();
        if (!trackingManager.isInitialized()) trackingManager.init(TrackingHelper.create(getActivity()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The app-wide listeners let go of this fragment, so they keep no dead screen alive.
        if (AppConstants.GLOBAL_RESPONSE_LISTENER == this) AppConstants.GLOBAL_RESPONSE_LISTENER = null;
        if (AppConstants.GLOBAL_SESSION_LISTENER == this) AppConstants.GLOBAL_SESSION_LISTENER = null;
    }
}
