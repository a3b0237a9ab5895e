package com.torritra.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;

/**
 * One of the three onboarding pages a logged-out user sees first. The second page lists examples
 * of places to write to, and every page's button asks the listener to sign up now.
 */
public class GeneralOnboardingPageFragment extends Fragment {

	public static final String ARG_PAGE = "page";

	private static final int[] TITLES = { R.string.general_onboarding_title_1,
			R.string.general_onboarding_title_2, R.string.general_onboarding_title_3 };

	private static final int[] TEXTS = { R.string.general_onboarding_text_1,
			R.string.general_onboarding_text_2, R.string.general_onboarding_text_3 };

	private int mPageNumber;
	private GeneralOnboardingListener listener;

	public GeneralOnboardingPageFragment() {
	}

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	public static GeneralOnboardingPageFragment create(int pageNumber) {
		GeneralOnboardingPageFragment fragment = new GeneralOnboardingPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.general_onboarding_page, container, false);
		((TextView) rootView.findViewById(R.id.general_onboarding_title)).setText(TITLES[mPageNumber]);
		((TextView) rootView.findViewById(R.id.general_onboarding_text)).setText(TEXTS[mPageNumber]);
		if (mPageNumber == 1) {
			ListView examples = (ListView) rootView.findViewById(R.id.general_onboarding_examples);
			examples.setAdapter(new OnboardingExampleAdapter(getActivity()));
			examples.setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.general_onboarding_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.signupNow();
				}
			}
		});
		return rootView;
	}

	public void setListener(GeneralOnboardingListener listener) {
		this.listener = listener;
	}
}
