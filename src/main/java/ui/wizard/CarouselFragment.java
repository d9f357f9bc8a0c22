/*
 * Shows one CarouselPage that comes in the fragment arguments under "carouselPage". onCreate
 * stores the page, and onCreateView, which the fragment lifecycle runs afterwards, fills the
 * background colour, title, text and image from it. It also shows an exit button only when the
 * page asks for one.
 */
package ui.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.models.CarouselPage;

public class CarouselFragment extends Fragment
{
	public CarouselPage page;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		// page stays null when the fragment was created without an arguments bundle.
		if (bundle != null)
			page = (CarouselPage) bundle.getSerializable("carouselPage");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.frag_carousel_layout, container, false);

		LinearLayout background = (LinearLayout) rootView.findViewById(R.id.background);

		TextView title = (TextView) rootView.findViewById(R.id.carouselTitle);

		TextView carouselText = (TextView) rootView.findViewById(R.id.carouselText);

		ImageView carouselImage = (ImageView) rootView.findViewById(R.id.carouselImage);

		// The background colour is applied only while attached to an activity; getBgColor() is
		// used as a colour resource id, not a raw colour value.
		Context act = getActivity();

		if (act != null)
		{
			Resources res = act.getResources();

			if (res != null)
				background.setBackgroundColor(res.getColor(page.getBgColor()));
		}

		title.setText(page.getTitle());
		carouselText.setText(page.getText());
		carouselImage.setImageResource(page.getImage());

		Button btn = (Button) rootView.findViewById(R.id.carouselExit);

		// When visible, the button uses a font loaded from assets, and a click finishes the
		// hosting activity. GONE otherwise, so the button takes no layout space.
		if (page.getExitVisibility())
		{
			btn.setVisibility(View.VISIBLE);
			btn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/RobotoCondensed-Bold.ttf"));
			btn.setOnClickListener(view -> getActivity().finish());
		}
		else
			btn.setVisibility(View.GONE);

		return rootView;
	}
}
