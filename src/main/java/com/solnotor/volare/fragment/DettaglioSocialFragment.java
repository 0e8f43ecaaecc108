package com.solnotor.volare.fragment;

/** The page of a logo in the credits: the same screen as a news entry's. */
public class DettaglioSocialFragment extends DettaglioNotiziaFragment {
}
