-- Sample sales table the MD domain opens as the space "md_sales".
DROP TABLE md_sales IF EXISTS;
CREATE TABLE md_sales (
  id INT PRIMARY KEY,
  region VARCHAR(32),
  product VARCHAR(32),
  sold_at TIMESTAMP,
  quantity INT,
  price DECIMAL(10,2));
INSERT INTO md_sales VALUES (1, 'East', 'widget', '2023-01-15 10:00:00', 3, 2.50);
INSERT INTO md_sales VALUES (2, 'East', 'gadget', '2023-02-10 11:30:00', 1, 10.00);
INSERT INTO md_sales VALUES (3, 'West', 'widget', '2023-01-20 09:15:00', 5, 2.50);
INSERT INTO md_sales VALUES (4, 'West', 'widget', '2023-04-02 14:00:00', 2, 2.50);
INSERT INTO md_sales VALUES (5, 'West', 'gadget', '2023-04-18 16:45:00', 4, 10.00);
INSERT INTO md_sales VALUES (6, 'North', 'widget', '2024-03-03 08:00:00', 7, 2.75);
INSERT INTO md_sales VALUES (7, 'East', 'widget', '2024-05-05 12:00:00', 2, 2.75);
INSERT INTO md_sales VALUES (8, 'North', 'gadget', '2024-06-30 17:20:00', 1, 11.00);
