// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The doctors' circle state: posts (albums) with their pictures, comments and likes, and each user's
 * collection. Ids grow, so a higher album id is a newer post. Callers hold the Store lock (the server
 * runs one request at a time on it).
 */
class CircleStore {

    static final String KESHI = "KESHI";

    static class Post {
        long id;
        long author;
        String type;
        long groupId;
        String content;
        String location;
        String latitude;
        String longitude;
        Date created;
        final List<Picture> pictures = new ArrayList<Picture>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Picture {
        long id;
        long albumId;
        String fileName;
        byte[] data;
        Date created;
    }

    /** A comment, or a like when like is set; replyTo is the uid answered (0 = none). */
    static class Comment {
        long id;
        long albumId;
        long author;
        String content;
        boolean like;
        long replyTo;
        Date created;
    }

    private final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    private final Map<Long, Picture> pictures = new LinkedHashMap<Long, Picture>();
    private final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    // uid -> collected album ids, in the order collected
    private final Map<Long, Set<Long>> collections = new LinkedHashMap<Long, Set<Long>>();
    private long nextPostId = 1;
    private long nextPictureId = 1;
    private long nextCommentId = 1;

    Post publish(long author, String type, long groupId, String content, String location,
                 String latitude, String longitude, List<HttpCall.FilePart> files) {
        Post post = new Post();
        post.id = nextPostId++;
        post.author = author;
        post.type = type;
        post.groupId = groupId;
        post.content = content;
        post.location = location;
        post.latitude = latitude;
        post.longitude = longitude;
        post.created = new Date();
        for (HttpCall.FilePart file : files) {
            Picture picture = new Picture();
            picture.id = nextPictureId++;
            picture.albumId = post.id;
            picture.fileName = file.fileName;
            picture.data = file.data;
            picture.created = post.created;
            post.pictures.add(picture);
            pictures.put(picture.id, picture);
        }
        posts.put(post.id, post);
        return post;
    }

    Post post(long id) {
        return posts.get(id);
    }

    /** A picture of a post that still exists, or null. */
    Picture picture(long id) {
        return pictures.get(id);
    }

    /** Removes the post with its pictures and comments (collections drop it when listed). */
    void delete(Post post) {
        posts.remove(post.id);
        for (Picture picture : post.pictures) {
            pictures.remove(picture.id);
        }
        for (Comment comment : post.comments) {
            comments.remove(comment.id);
        }
    }

    /** Every post, newest first. */
    List<Post> newestFirst() {
        List<Post> result = new ArrayList<Post>(posts.values());
        Collections.reverse(result);
        return result;
    }

    /** The author's like on the post, or null. */
    Comment likeOf(Post post, long author) {
        for (Comment comment : post.comments) {
            if (comment.like && comment.author == author) {
                return comment;
            }
        }
        return null;
    }

    Comment comment(Post post, long author, String content, boolean like, long replyTo) {
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.albumId = post.id;
        comment.author = author;
        comment.content = content;
        comment.like = like;
        comment.replyTo = replyTo;
        comment.created = new Date();
        post.comments.add(comment);
        comments.put(comment.id, comment);
        return comment;
    }

    Comment comment(long id) {
        return comments.get(id);
    }

    void uncomment(Comment comment) {
        comments.remove(comment.id);
        posts.get(comment.albumId).comments.remove(comment);
    }

    void collect(long uid, long albumId) {
        Set<Long> ids = collections.get(uid);
        if (ids == null) {
            ids = new LinkedHashSet<Long>();
            collections.put(uid, ids);
        }
        ids.add(albumId);
    }

    boolean uncollect(long uid, long albumId) {
        return collections.containsKey(uid) && collections.get(uid).remove(albumId);
    }

    /** The user's collected posts that still exist, last collected first. */
    List<Post> collected(long uid) {
        List<Post> result = new ArrayList<Post>();
        if (collections.containsKey(uid)) {
            for (Long id : collections.get(uid)) {
                if (posts.containsKey(id)) {
                    result.add(0, posts.get(id));
                }
            }
        }
        return result;
    }
}
