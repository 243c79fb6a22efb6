INSERT INTO users (id, username, password, role, account_non_locked)
VALUES (gen_random_uuid(), 'admin', '$2a$10$F6MEWRAgkCbyrUGGQFi4ZecQI7QwfUYJgC8N1Fm3wpL.E71S7CDbK', 'ADMIN', TRUE)
ON CONFLICT DO NOTHING;

INSERT INTO oauth_client_details (client_id, client_secret, resource_ids, scope, authorized_grant_types,
                                  web_server_redirect_uri)
VALUES ('admin-client', '$2a$10$BFQuvTEGHdkZkNDlu5owcOOxAJLkwYmukV.Th1gXhh257bEch0ZfO', 'resourceId', 'read',
        'password,authorization_code,refresh_token', 'http://localhost:8080/')
ON CONFLICT DO NOTHING;
