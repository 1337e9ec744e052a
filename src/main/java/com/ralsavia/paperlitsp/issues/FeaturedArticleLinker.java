/*
 * Links featured article content to issue models and reads it back. attachFeaturedArticles sets
 * the content on each issue whose variant id equals the content's issue unique id.
 * extractFeaturedArticles collects the attached content, and filterIssuesWithFeatured keeps only
 * the issues that carry content. Each method builds and returns new lists and does not change the
 * lists passed in.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FeaturedArticleLinker {

    public final void attachFeaturedArticles(List<IssueModel> issueModels,
            List<FeaturedArticleContent> featuredArticleContents) {
        // Iterating over copies of both input lists means later changes to the callers' lists
        // cannot affect this loop.
        ArrayList<IssueModel> auxIssuesList = new ArrayList<>();
        auxIssuesList.addAll(issueModels);
        ArrayList<FeaturedArticleContent> auxFeaturedList = new ArrayList<>();
        auxFeaturedList.addAll(featuredArticleContents);

        for (IssueModel issueModel : auxIssuesList) {
            String variantId = issueModel.getVariantId();
            for (FeaturedArticleContent featured : auxFeaturedList) {
                // A null content entry compares as null, so it matches an issue with a null
                // variant id. When several entries match one issue, the last match wins.
                if (Intrinsics.areEqual(featured != null ? featured.getIssueUniqueId() : null,
                        variantId)) {
                    issueModel.setFeaturedContent(featured);
                }
            }
        }
    }

    public final List<FeaturedArticleContent> extractFeaturedArticles(
            List<IssueModel> issueModels) {

        ArrayList<FeaturedArticleContent> featuredArticles = new ArrayList<>();
        for (IssueModel issue : issueModels) {
            FeaturedArticleContent featuredArticleContent = issue.getFeaturedContent();
            if (featuredArticleContent != null) {
                // Content is collected in issue order, and issues without content are skipped.
                featuredArticles.add(featuredArticleContent);
            }
        }

        return featuredArticles;
    }

    public final ArrayList<IssueModel> filterIssuesWithFeatured(
            List<IssueModel> issuesList) {
        ArrayList<IssueModel> auxIssuesList = new ArrayList<>();
        for (IssueModel issueModel : issuesList) {
            if (issueModel.getFeaturedContent() != null) {
                auxIssuesList.add(issueModel);
            }
        }
        return auxIssuesList;
    }
}
