/*
 * Lists the subscription charges held in Session, adds up the unpaid ones and lets the user pay
 * that total through a PayPal Checkout button, then sends the capture id to the server. onCreate
 * sets up the views, attaches to or starts the GetAllSubscriptions task singleton and configures
 * checkout from Session values. Each task reports to onGetAllSubscriptionsDone or
 * onSetSubscriptionDone, and both refresh the screen through updateView. A payment runs from the
 * order built out of fTotal, through approval and capture, to updateSubscription, whose completion
 * starts a fresh listing. bInProgress and bPaymentInProgress are kept in the saved-state bundle so
 * a recreated activity resumes in the same mode.
 */
package com.calmenia.mbc.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.cancel.OnCancel;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.config.Environment;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.OrderIntent;
import com.paypal.checkout.createorder.UserAction;
import com.paypal.checkout.error.ErrorInfo;
import com.paypal.checkout.error.OnError;
import com.paypal.checkout.order.Amount;
import com.paypal.checkout.order.AppContext;
import com.paypal.checkout.order.CaptureOrderResult;
import com.paypal.checkout.order.OnCaptureComplete;
import com.paypal.checkout.order.Order;
import com.paypal.checkout.order.PurchaseUnit;
import com.paypal.checkout.paymentbutton.PaymentButton;
import com.paypal.checkout.shipping.OnShippingChange;
import com.paypal.checkout.shipping.ShippingChangeActions;
import com.paypal.checkout.shipping.ShippingChangeData;
import com.calmenia.mbc.R;
import com.calmenia.mbc.adapters.SubscriptionAdapter;
import com.calmenia.mbc.data.Subscription;
import com.calmenia.mbc.task.getAllSubscriptions.GetAllSubscriptions;
import com.calmenia.mbc.task.setSubscription.SetSubscription;
import com.calmenia.mbc.utils.UtilsApp;

import java.util.ArrayList;

/**
 * Implements both task observer interfaces so the singleton tasks can report back to whichever
 * instance last called setObserver on them.
 */
public class AdminBillsActivity extends AppCompatActivity  implements GetAllSubscriptions.GetAllSubscriptionsObservable, SetSubscription.SetSubscriptionObservable
{
	private ListView lv;
	private SubscriptionAdapter adapter;

	private ProgressBar progress_bar;
	private TextView tv_subscription_type;

	private LinearLayout linearlayout_summary;
	private TextView tv_please_pay;
	private LinearLayout linearlayout_payment;

	private PaymentButton payPalSubscriptionButton;

	/**
	 * Set true when a listing finishes and false when a subscription update finishes; onCreate
	 * starts a new listing only while it is false, so a recreated activity reuses the Session data
	 * from a finished listing.
	 */
	private boolean bInProgress;
	/**
	 * True from order creation until cancel, error or the end of the update task; while it is set,
	 * updateView shows only the progress bar.
	 */
	private boolean bPaymentInProgress;

	/**
	 * Sum of the positive amounts that have no PayPal id, rounded to two decimals; for example
	 * unpaid 12.5 and 7.25 plus a paid 3 give 19.75.
	 */
	private double fTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_bills);
		setTitle(R.string.admin_btn_bills);

		try
		{
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
			{
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setElevation(2);
			}
		}
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
		}

		progress_bar = findViewById(R.id.progress_bar);

		lv = findViewById(R.id.lv);
		tv_subscription_type = findViewById(R.id.tv_subscription_type);

		payPalSubscriptionButton = findViewById(R.id.payPalSubscriptionButton);
		linearlayout_summary = findViewById(R.id.linearlayout_summary);
		tv_please_pay = findViewById(R.id.tv_please_pay);
		linearlayout_payment = findViewById(R.id.linearlayout_payment);

		adapter = new SubscriptionAdapter(this);

		bPaymentInProgress = false;
		bInProgress = false;
		// Restore both flags after recreation so the screen and the listing start match the state
		// before it.
		if(savedInstanceState != null)
		{
			bInProgress = savedInstanceState.getBoolean("bInProgress");
			bPaymentInProgress = savedInstanceState.getBoolean("bPaymentInProgress");
		}

		// An update started by a previous instance may still be running, so its result must reach
		// this instance.
		if(SetSubscription.getInstance().isInProgress())
		{
			SetSubscription.getInstance().setObserver(this);
		}

		// A running listing is only re-observed; otherwise a new one starts only if no listing has
		// finished before.
		if(GetAllSubscriptions.getInstance().isInProgress())
		{
			GetAllSubscriptions.getInstance().setObserver(this);
		}
		else if(!bInProgress)
		{
			GetAllSubscriptions.getInstance().startTask();
			GetAllSubscriptions.getInstance().setObserver(this);
		}

		lv.setAdapter(adapter);

		// Any empty setting triggers the warning, but the checkout config and button are still set
		// up below.
		if(Session._sSubscriptionPaypalEnvironment.isEmpty() || Session._sSubscriptionPaypalId.isEmpty() || Session._sSubscriptionPaypalReturnUrl.isEmpty())
		{
			Toast.makeText(this, getString(R.string.no_payment_available), Toast.LENGTH_LONG).show();
		}

		fTotal = 0;
		for(Subscription subscription : Session._subscriptions)
		{
			if(subscription.fAmount > 0 && subscription.sPaypalId.isEmpty())
			{
				fTotal += subscription.fAmount;
			}
		}
		fTotal = UtilsApp.round(fTotal,2);

		// Any environment value other than "live" selects the sandbox.
		CheckoutConfig checkoutconfig = Session._sSubscriptionPaypalEnvironment.equals("live")
			?	new CheckoutConfig(getApplication(), Session._sSubscriptionPaypalId, Environment.LIVE, Session._sSubscriptionPaypalReturnUrl, CurrencyCode.EUR, UserAction.PAY_NOW)
			:	new CheckoutConfig(getApplication(), Session._sSubscriptionPaypalId, Environment.SANDBOX, Session._sSubscriptionPaypalReturnUrl, CurrencyCode.EUR, UserAction.PAY_NOW);
		PayPalCheckout.setConfig(checkoutconfig);

		setupPaypalButton();
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		finish();
		return true;
	}

	@Override
	public void onResume()
	{
		// Recomputes the total and visibility each time the activity returns to the foreground.
		updateView();

		super.onResume();
	}

	/**
	 * Recomputes fTotal, then shows only the progress bar while a payment, listing or update is
	 * running. Otherwise it shows the payment panel when something is owed and the summary when
	 * not.
	 */
	private void updateView()
	{
		fTotal = 0;
		for(Subscription subscription : Session._subscriptions)
		{
			if(subscription.fAmount > 0 && subscription.sPaypalId.isEmpty())
			{
				fTotal += subscription.fAmount;
			}
		}
		fTotal = UtilsApp.round(fTotal,2);

		if(bPaymentInProgress)
		{
			lv.setVisibility(View.GONE);
			linearlayout_summary.setVisibility(View.GONE);
			linearlayout_payment.setVisibility(View.GONE);

			progress_bar.setVisibility(View.VISIBLE);
			return;
		}

		if(GetAllSubscriptions.getInstance().isInProgress())
		{
			lv.setVisibility(View.GONE);
			linearlayout_summary.setVisibility(View.GONE);
			linearlayout_payment.setVisibility(View.GONE);

			progress_bar.setVisibility(View.VISIBLE);
			return;
		}

		if(SetSubscription.getInstance().isInProgress())
		{
			lv.setVisibility(View.GONE);
			linearlayout_summary.setVisibility(View.GONE);
			linearlayout_payment.setVisibility(View.GONE);

			progress_bar.setVisibility(View.VISIBLE);
			return;
		}

		if(fTotal > 0)
		{
			linearlayout_payment.setVisibility(View.VISIBLE);
			linearlayout_summary.setVisibility(View.GONE);

			tv_please_pay.setText(getString(R.string.pay_your_subscription, UtilsApp.formatPrice(fTotal, Session._sDefaultCurrency)));
		}
		else
		{
			linearlayout_payment.setVisibility(View.GONE);
			linearlayout_summary.setVisibility(View.VISIBLE);
		}

		lv.setVisibility(View.VISIBLE);
		progress_bar.setVisibility(View.GONE);

		adapter.setItems(Session._subscriptions);

		// A subscription type other than the three cases leaves the label text unchanged.
		switch(Session._sSubscriptionType)
		{
			case "FREE":
				tv_subscription_type.setText(R.string.subscription_free);
				break;

			case "MONTHLY":
			{
				tv_subscription_type.setText(getString(R.string.subscription_monthly, UtilsApp.formatPrice(Session._sSubscriptionPrice, Session._sDefaultCurrency)));
				break;
			}

			case "MONTHLY_PERCENT":
			{
				// The price is shown as a percentage, so a price of 5 is displayed as "5%".
				tv_subscription_type.setText(getString(R.string.subscription_monthly_percent, Session._sSubscriptionPrice + "%", getString(R.string.app_name)));
				break;
			}
		}
	}

	/**
	 * Hides the content before starting the update so no second payment can begin while the
	 * transaction id is being saved.
	 */
	private void updateSubscription(String paypalTransactionId)
	{
		progress_bar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		linearlayout_summary.setVisibility(View.GONE);
		linearlayout_payment.setVisibility(View.GONE);

		SetSubscription.getInstance().startTask(paypalTransactionId);
		SetSubscription.getInstance().setObserver(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("bInProgress", bInProgress);
		savedInstanceState.putBoolean("bPaymentInProgress", bPaymentInProgress);
	}

	@Override
	public void onGetAllSubscriptionsDone(boolean bSuccess)
	{
		// Marks that a listing has finished, which stops onCreate from starting another after
		// recreation.
		bInProgress = true;

		if(bSuccess)
		{
			Session._bPaymentMCBoutiquesTodo = false;
			// The flag becomes true if any charge has a nonzero amount and no PayPal id; unlike
			// the total, a negative amount also counts here.
			for(int i = 0; i < Session._subscriptions.size(); ++ i)
			{
				if(Session._subscriptions.get(i).fAmount != 0 && Session._subscriptions.get(i).sPaypalId.isEmpty())
				{
					Session._bPaymentMCBoutiquesTodo = true;
				}
			}
		}

		updateView();
	}

	@Override
	public void onSetSubscriptionDone(boolean bSuccess)
	{
		// The payment flag is cleared whether or not the update succeeded, but a new listing
		// starts only on success so the list shows the recorded payment.
		bInProgress = false;

		if(bSuccess)
		{
			GetAllSubscriptions.getInstance().startTask();
			GetAllSubscriptions.getInstance().setObserver(this);
		}

		bPaymentInProgress = false;

		updateView();
	}

	private void setupPaypalButton()
	{
		payPalSubscriptionButton.setup(
		new CreateOrder()
		{
			@Override
			public void create(CreateOrderActions createOrderActions)
			{
				// One purchase unit in EUR holding fTotal; String.valueOf gives "19.75" for 19.75
				// and "20.0" for 20.
				ArrayList<PurchaseUnit> purchaseUnitList = new ArrayList<>();
				purchaseUnitList.add(
					new PurchaseUnit.Builder()
					.amount(
						new Amount.Builder()
						.currencyCode(CurrencyCode.EUR)
						.value(String.valueOf(fTotal))
						.build()
					)
					.build()
				);

				Order order = new Order(
					OrderIntent.CAPTURE,
					new AppContext.Builder()
					.userAction(UserAction.PAY_NOW)
					.build(),
					purchaseUnitList,
					null
				);

				progress_bar.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				linearlayout_summary.setVisibility(View.GONE);
				linearlayout_payment.setVisibility(View.GONE);

				// Set before handing over the order so any updateView during checkout keeps
				// showing only the progress bar.
				bPaymentInProgress = true;

				createOrderActions.create(order, null);
			}
		},
		new OnApprove()
		{
			@Override
			public void onApprove(Approval approval)
			{
				approval.getOrderActions().capture(new OnCaptureComplete()
				{
					@Override
					public void onCaptureComplete(CaptureOrderResult captureOrderResult)
					{
						// Extract the capture id from the textual form of the capture result
						String sData = captureOrderResult.toString();
						// The marker is 21 characters long, so skipping it and cutting at ",
						// status" leaves just the id; for example "captures=[Capture(id=ABC,
						// status=..." yields "ABC".
						int nId = sData.indexOf("captures=[Capture(id=");
						sData = sData.substring(nId + 21);

						nId = sData.indexOf(", status");

						sData = sData.substring(0, nId);

						// The extracted id becomes the transaction id sent to the server.
						updateSubscription(sData);
					}
				});
			}
		},
		new OnShippingChange()
		{
			// Shipping changes are ignored; the order carries only an amount.
			@Override
			public void onShippingChanged(ShippingChangeData shippingChangeData, ShippingChangeActions shippingChangeActions)
			{
			}
		},
		new OnCancel()
		{
			@Override
			public void onCancel()
			{
				// Cancelling clears the payment mode and restores the list without capturing
				// anything.
				bPaymentInProgress = false;

				updateView();
			}
		},
		new OnError()
		{
			@Override
			public void onError(ErrorInfo errorInfo)
			{
				// An error is handled like a cancel: the payment mode is cleared and the view
				// restored.
				bPaymentInProgress = false;

				updateView();
			}
		});
	}
}
