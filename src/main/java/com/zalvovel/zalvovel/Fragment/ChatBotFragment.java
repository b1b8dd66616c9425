package com.zalvovel.zalvovel.Fragment;

/**
 * The drawer's "Support": there is no chat service, so it is the help and support page.
 */
public class ChatBotFragment extends Help_legal_Fragment {
}
