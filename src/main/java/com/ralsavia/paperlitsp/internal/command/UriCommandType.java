/*
 * Maps each deep-link action name to a factory that builds the matching BaseCommand for an
 * activity. Each constant chooses which part of the URI becomes the command's action string: the
 * raw path for navigation-style commands, the raw query for key/value commands such as event
 * tracking, SSO login and the DPM token update, or nothing for commands built from the activity
 * alone. That choice decides what getPathSegments and getQueryParams later return, so switching a
 * constant between path and query changes how its command reads its arguments.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import java.net.URI;

/** Defines all the available commands for an UriCommand */
public enum UriCommandType {
    /**
     * Raw parts keep their percent-encoding, so commands see escapes such as %20 undecoded.
     */
    OPENNEWSSTANDSEARCH {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new NavigatorRefreshCommand(activity, uri.getRawPath());
        }
    },
    OPENBOOKMARKS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ShowPublicationsAction(activity, uri.getRawPath());
        }
    },
    OPENNEWSSTAND {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new NewsstandCommand(activity, uri.getRawPath());
        }
    },
    READ {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new IssueCommand(activity, uri.getRawPath());
        }
    },
    /**
     * Shares IssueCommand with READ, so both action names behave the same.
     */
    OPENISSUE {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new IssueCommand(activity, uri.getRawPath());
        }
    },
    OPENFEED {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ChannelSelectCommand(activity, uri.getRawPath());
        }
    },
    OPENWEBCONTENT {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ConfigOpenCommand(activity, uri.getRawPath());
        }
    },
    OPENWEBCONTENTFROMTABBAR {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ConfigOpenNoSelectionCommand(activity, uri.getRawPath());
        }
    },
    OPENPAPERLITFEED{
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenRalsaviaFeedCommand(activity, uri.getRawPath());
        }
    },
    OPENSETTINGS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSectionCommand(activity, uri.getRawPath());
        }
    },
    OPENACCOUNT {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ShowNavigatorAction(activity, uri.getRawPath());
        }
    },
    /**
     * OPENLASTISSUE builds OpenLatestIssueCommand; the similarly named OPENLATESTISSUE below
     * builds a different command.
     */
    OPENLASTISSUE {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenLatestIssueCommand(activity, uri.getRawPath());
        }
    },
    REDEEMCOUPON {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new RedeemCouponCommand(activity, uri.getRawPath());
        }
    },
    /**
     * Ignores the URI, so any path or query on this link is dropped.
     */
    OPENREDEEMCOUPON {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ActivityNavigationCommand(activity);
        }
    },
    OPENCONTACTUS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenLibraryAction(activity, uri.getRawPath());
        }
    },
    OPENCREDITS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSettingsAction(activity, uri.getRawPath());
        }
    },
    /**
     * OpenLatestIssueCommand fires a deep link with this action name when it finds no current
     * issue.
     */
    OPENLATESTISSUE {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ReadIssueAction(activity, uri.getRawPath());
        }
    },
    OPENUI {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ReaderCloseCommand(activity, uri.getRawPath());
        }
    },
    OPENSSO {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new ReturnHomeCommand(activity, uri.getRawPath());
        }
    },
    OPENSUBSCRIPTIONS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenBrowseCommand(activity, uri.getRawPath());
        }
    },
    CRASH {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new CrashCommand(activity, uri.getRawPath());
        }
    },
    RATETHISAPP {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new RateAppCommand(activity, uri.getRawPath());
        }
    },
    DISMISS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new DismissCommand(activity, uri.getRawPath());
        }
    },
    TRACKEVENT {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new TrackEventCommand(activity, uri.getRawQuery());
        }
    },
    /**
     * Also passes the raw query, so credentials are read as key/value pairs rather than path
     * segments.
     */
    SSOLOGIN {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new SsoCredentialsLoginCommand(activity, uri.getRawQuery());
        }
    },
    /**
     * No URI data reaches the command; SsoLogoutCommand hands its parent a null action.
     */
    SSOLOGOUT {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new SsoLogoutCommand(activity);
        }
    },
    UPDATEDPMTOKEN {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {

            // Query-based like TRACKEVENT, so the token update receives the link's key/value
            // pairs.
            String action = uri.getRawQuery();

            return new UpdateDpmTokenCommand(activity, action);
        }
    },
    REQUIREBILLINGPROCESS {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {

            // Path-based, so the command reads its arguments through getPathSegments.
            String action = uri.getRawPath();

            return new ApiCommand(activity, action);
        }
    },
    OPENHEADERFEED {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            // Receives the raw path exactly as the other path-based constants do.
            String xml = uri.getRawPath();

            return new OpenArticleAction(activity, xml);
        }
    },
    /**
     * This and the following constants build their commands from the activity alone.
     */
    OPENARCHIVE {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new PublicationListAction(activity);
        }
    },
    RESTOREPURCHASES {
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new RestorePurchaseCommand(activity);
        }
    },

    OPENHOMEWEB{
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSearchAction(activity);

        }

    },
    OPENMAGAZINE{
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenAboutAction(activity);
        } },
    OPENDIALOGOFFLINE{
        @Override
        public BaseCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenHomeAction(activity);

        }
    };


    /**
     * A constant can be found from an action name with valueOf, which needs the exact upper-case
     * name and throws IllegalArgumentException for any other string.
     */
    public abstract BaseCommand createCommand(FragmentActivity activity, URI uri);
}
